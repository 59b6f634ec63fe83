package mobile.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import util.HistoryStore;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.fdrowtext)).getText().toString();
    }

    private static int iconWidth(ImageView icon) {
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void showsSearchesPicksCopiesAndClearsHistory() throws Exception {
        // The 48 px launcher icon is served as favicon; the rows' own web icon is 24 px.
        HttpServer server = TestHelper.serve("/favicon.ico",
                Files.readAllBytes(Paths.get("src/main/res/mipmap-mdpi/ic_launcher.png")));
        int port = server.getAddress().getPort();
        Context context = RuntimeEnvironment.getApplication();
        HistoryStore history = new HistoryStore(context, "History");
        history.add("http://127.0.0.1:" + port + "/first.html");
        history.add("about:blank");
        history.add("http://localhost:" + port + "/third.html");

        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.history_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("http://localhost:" + port + "/third.html", rowText(list, 0));
        assertEquals("about:blank", rowText(list, 1));
        assertEquals("http://127.0.0.1:" + port + "/first.html", rowText(list, 2));

        // The favicon task of a row shows the downloaded icon and caches it.
        View first = list.getAdapter().getView(2, null, list);
        final ImageView icon = first.findViewById(R.id.fdrowimage);
        TestHelper.waitFor(() -> iconWidth(icon) == 48);
        String favicon = "http://127.0.0.1:" + port + "/favicon.ico";
        String cached = "127.0.0.1favicon.ico" + new ImageLoadTask(icon, context).md5Hash(favicon);
        assertTrue(new File(context.getCacheDir(), cached).exists());
        server.stop(0);

        TestHelper.searchView(activity).setQuery("LOCALHOST", false);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);

        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://localhost:" + port + "/third.html", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());

        list.performItemClick(row, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://localhost:" + port + "/third.html",
                shadowOf(activity).getResultIntent().getStringExtra("ITEM_NAME"));

        shadowOf(activity).clickMenuItem(R.id.action_clear);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, history.load("History", R.drawable.web).size());
    }

    @Test
    public void faviconsOfTwoPortsOnOneHostStayApart() throws Exception {
        // A 32 px icon made here, beside the 48 px launcher icon.
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.RED);
        graphics.fillRect(0, 0, 32, 32);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        HttpServer small = TestHelper.serve("/favicon.ico", png.toByteArray());
        HttpServer large = TestHelper.serve("/favicon.ico",
                Files.readAllBytes(Paths.get("src/main/res/mipmap-mdpi/ic_launcher.png")));
        HistoryStore history = new HistoryStore(RuntimeEnvironment.getApplication(), "History");
        history.add("http://127.0.0.1:" + large.getAddress().getPort() + "/");
        history.add("http://127.0.0.1:" + small.getAddress().getPort() + "/");

        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.history_list);
        final ImageView smallIcon = list.getAdapter().getView(0, null, list).findViewById(R.id.fdrowimage);
        final ImageView largeIcon = list.getAdapter().getView(1, null, list).findViewById(R.id.fdrowimage);
        TestHelper.waitFor(() -> iconWidth(smallIcon) == 32 && iconWidth(largeIcon) == 48);
        small.stop(0);
        large.stop(0);
    }

    @Test
    public void emptyStoreShowsEmptyView() {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.history_list);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(activity.findViewById(R.id.empty), list.getEmptyView());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
    }
}
