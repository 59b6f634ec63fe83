/*
 * Puts plain text on the system clipboard, using the older text clipboard service below API 11 and
 * the clip-based service from API 11 on. It reports true unless something throws, so a null
 * clipboard service is skipped and still yields true.
 */
package mobile.air;

import android.content.Context;

public class ClipboardHelper {

    static boolean copyToClipboard(Context context, String text) {
        try {
            // HONEYCOMB is API 11, where android.content.ClipboardManager and ClipData first
            // appear.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setText(text);
                }
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData
                        .newPlainText(null, text);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
