package util;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebHelper {

    /**
     * "scheme://host[:port]/" of url, e.g. "http://example.com/a/b.html" gives "http://example.com/".
     */
    public static String getBaseUrl(String url) {
        Uri uri = Uri.parse(url);
        int port = uri.getPort();
        return uri.getScheme() + "://" + uri.getHost() + (port == -1 ? "" : ":" + port) + "/";
    }

    /**
     * The body of a GET of url as UTF-8 text. A failed request throws.
     */
    public static String fetchContent(String url) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream input = con.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            input.close();
            return out.toString("UTF-8");
        } finally {
            con.disconnect();
        }
    }
}
