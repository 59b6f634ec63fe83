package mobile.air;

import android.content.Context;
import android.net.Uri;

import util.HistoryStore;

class UrlUtil {
    public static String normalizeUrl(String url, Context context) {
        String newAdr = url;
        if (newAdr.contains(".") && !url.contains("://")) { //naked domain
            newAdr = "http://" + newAdr;
        } else if (!newAdr.contains("://") && !newAdr.contains("about:blank")) { // most likely search input
            String engine = new HistoryStore(context).getString("SearchEngine", "https://www.google.com/search?q=");
            newAdr = engine + Uri.encode(newAdr);
        }
        return newAdr;
    }
}
