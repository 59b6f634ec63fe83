/*
 * Downloads an image off the UI thread and shows it in an ImageView, keeping each download as a
 * PNG file in the app's cache directory. doInBackground hands the first parameter to loadBitmap.
 * loadBitmap builds a cache file name from the URL and returns a cached bitmap if one decodes;
 * otherwise it fetches the image over HTTP and writes the result to the cache. onPostExecute then
 * sets the bitmap on the view if the view is still reachable. The view and context are held only
 * through weak references.
 */
package mobile.air;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import util.DebugUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    private final WeakReference<ImageView> imageViewRef;
    private final WeakReference<Context> contextRef;
    /**
     * Always false as constructed. When true, the key adds the context class name.
     */
    private boolean includeClassInKey;

    ImageLoadTask(ImageView imageView, Context context) {
        includeClassInKey = false;
        contextRef = new WeakReference<Context>(context);
        imageViewRef = new WeakReference<ImageView>(imageView);
    }

    /**
     * Yields null when the URL is null or empty, when the server answers other than 200, or when
     * the body cannot be decoded.
     */
    private Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        if ("".equals(url) || url == null) {
            return null;
        }

        try {
            Log.w("TAGIMDW", "URL " + url);
            URL iconUrl = new URL(url);
            String host = iconUrl.getHost();

            // Takes the text after the last slash, so a URL ending in /a/b.png gives b.png, and
            // one ending in a slash gives an empty segment, leaving host plus hash.
            String imagePath = url.substring(url.lastIndexOf('/') + 1);

            // The MD5 of the full URL keeps apart addresses that share host and last segment.
            String fileName = host + imagePath + md5Hash(url);
            if (includeClassInKey) {
                fileName = contextRef.get().getClass().getSimpleName() + host + imagePath +
                        md5Hash(url);
            }
            // A null result means no readable cache file, so the download below runs.
            bitmap = readCachedBitmap(contextRef.get(), fileName);
            if (bitmap != null) {
                return bitmap;
            }

            HttpURLConnection con = (HttpURLConnection) iconUrl.openConnection();
            // Only connecting is bounded, to one second; no read timeout is set here.
            con.setConnectTimeout(1000);

            // getResponseCode sends the request, so connection failures surface here as
            // exceptions.
            int code = con.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream input = con.getInputStream();
                if (input != null) {
                    bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    con.disconnect();
                    // Writes only when no file of that name exists yet, so the first stored copy
                    // is kept.
                    writeCachedBitmap(contextRef.get(), bitmap, fileName);
                    return bitmap;
                }
            }
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                Log.w("TAGIMDW", "404 Error downloading image from " + url);
            }
            con.disconnect();
        } catch (Exception e) {
            if (DebugUtil.isDebug()) {
                Log.w("TAGIMDW", "Except Error downloading image from " + url);
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private Bitmap readCachedBitmap(Context context, String imageFileName) {
        Bitmap bitmap = null;
        try {
            // Must build the path exactly as writeCachedBitmap does, or lookups never find the
            // written files.
            String fullPath = context.getCacheDir() + "/" + imageFileName;
            File image = new File(fullPath);
            if (image.exists()) {
                FileInputStream fisBitmap = new FileInputStream(image);
                bitmap = BitmapFactory.decodeStream(fisBitmap);
                fisBitmap.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void writeCachedBitmap(Context context, Bitmap bitmap, String imageFileName) {
        File image = new File(context.getCacheDir() + "/" + imageFileName);
        // An undecodable body gives a null bitmap, which is not stored, so the next load downloads
        // again.
        if (bitmap != null && !image.exists()) {
            try {
                FileOutputStream fosImage = new FileOutputStream(image);
                // PNG is lossless, so the quality argument of 50 does not change the stored
                // pixels.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, fosImage);
                fosImage.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only the first URL is used; an empty parameter array throws here.
        return loadBitmap(params[0]);
    }

    /**
     * Hex-encodes the MD5 digest of the string's default-charset bytes, each byte as the hex of
     * its unsigned value (byte -1 becomes 0xFF, written ff); returns an empty string if MD5 is
     * unavailable.
     */
    public String md5Hash(String s) {
        String result = "";
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(s.getBytes());
            byte[] hash = m.digest();

            StringBuilder sb = new StringBuilder();
            for (byte h : hash) {
                sb.append(Integer.toHexString(h & 0xFF));
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    protected void onPostExecute(Bitmap img) {
        ImageView imageView = imageViewRef.get();
        if (imageView == null || img == null) {
            return;
        }
        // Bitmap.sameAs exists from API 12 (HONEYCOMB_MR1); older versions set the image without
        // the blank check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // A new bitmap of the same size and config has all pixels zero, so comparing against
            // it leaves the view untouched for a fully blank image.
            Bitmap emptyBitmap = Bitmap.createBitmap(img.getWidth(), img.getHeight(), img.getConfig());
            if (!img.sameAs(emptyBitmap)) {
                imageView.setImageBitmap(img);
                // The view is made visible only when real content is shown.
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            imageView.setImageBitmap(img);
        }
    }
}
