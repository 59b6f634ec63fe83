package util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class DebugUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when debug logging is switched on for the tag "Air" (setprop log.tag.Air DEBUG).
     */
    public static boolean isDebug() {
        return Log.isLoggable("Air", Log.DEBUG);
    }
}
