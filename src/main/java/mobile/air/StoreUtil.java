/*
 * Builds app-store page links from the package name or from given ids, tests the device's maker,
 * brand and features, opens a URL in whatever activity handles it, and asks for storage
 * permission. The methods are independent static helpers; the only shared state is the constant
 * permission list.
 */
package mobile.air;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

public class StoreUtil {

    public static String getAmazonAppUrl(Context context) {
        return "http://www.amazon.com/gp/mas/dl/android?p="+context.getPackageName();
    }

    public static String getAmazonAllAppsUrl(Context context) {
        return "http://www.amazon.com/gp/mas/dl/android?p="+context.getPackageName()+"&showAll=1";
    }

    public static String getGooglePlayUrl(Context context) {
        return "http://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    static String getGoogleDeveloperUrl(Context context, String devId) {
        return "https://play.google.com/store/apps/dev?id=" + devId;
    }

    public static String getBlackBerryAppUrl(Context context, String bburl) {
        return "https://appworld.blackberry.com/webstore/content/" + bburl;
    }

    public static String getBlackBerryVendorUrl(Context context, String bbid) {
        return "https://appworld.blackberry.com/webstore/vendor/" + bbid;
    }

    /**
     * The manufacturer is tested first, lowercased; only if that fails is the model tested, where
     * the substring test lowercases the model but the KF prefix test is case-sensitive.
     */
    public static boolean isAmazonDevice () {
        Log.d("MultiDev", "Check for AmazonKindle");

        boolean amazonDev = false;
        if (Build.MANUFACTURER.toLowerCase().contains("amazon")) {
            amazonDev = true;
        }
        String model = Build.MODEL;
        if (!amazonDev && (model.toLowerCase().contains("kindle") || model.startsWith("KF"))) {
            amazonDev = true;
        }
        Log.d("MultiDev", "Amazon " + amazonDev);
        return amazonDev;
    }

    /**
     * Matches when the os.name system property equals qnx exactly, or when the build brand
     * contains the literal in any letter case.
     */
    public static boolean isBlackBerryDevice () {
        String os = System.getProperty("os.name");
        if ("qnx".equals(os)) {
            return true;
        }
        if (Build.BRAND.toLowerCase().contains("blackberry")) {
            return true;
        }
        return false;
    }

    public static boolean isTelevision(Context context) {
        try {
            // Feature queries run only from API 16; below that, and whenever the query throws, the
            // result is false. Either the television feature or the leanback feature name counts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION) ||
                        context.getPackageManager().hasSystemFeature("android.software.leanback")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false only if startActivity throws, for example ActivityNotFoundException when no
     * app handles the URI; Uri.parse itself does not reject malformed text.
     */
    public static boolean openUrl(String url, Context context) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(i);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Read and write are always requested together.
     */
    private static final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Checks only the write permission; if it is not granted, both entries of storagePermissions
     * are requested with request code 1, and the answer comes back to the activity's
     * onRequestPermissionsResult.
     */
    public static void requestStoragePermission(Activity context) {
        int permissionState = PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If the Storage permission has been granted, then proceed with storage access...
        boolean permissionGranted = permissionState == PackageManager.PERMISSION_GRANTED;
        if (!permissionGranted) {
            // Storage permission is not granted. Request it from the user.
            ActivityCompat.requestPermissions(context, storagePermissions, 1);
        }
    }
}
