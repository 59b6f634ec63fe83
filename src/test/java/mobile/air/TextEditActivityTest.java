package mobile.air;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import util.HistoryStore;

@RunWith(RobolectricTestRunner.class)
public class TextEditActivityTest {

    @Test
    public void fetchesFindsAndReturnsEditedText() throws Exception {
        HttpServer server = TestHelper.serve("/page.txt", "Hello air browser".getBytes(StandardCharsets.UTF_8));
        TextEditActivity activity = TestHelper.open(TextEditActivity.class, "http://localhost:" + server.getAddress().getPort() + "/page.txt");
        final EditText editor = activity.findViewById(R.id.editTextGG);
        TestHelper.waitFor(() -> editor.length() > 0);
        assertEquals("Hello air browser", editor.getText().toString());

        TestHelper.searchView(activity).setQuery("air", false);
        assertEquals(6, editor.getSelectionStart());
        assertEquals(9, editor.getSelectionEnd());

        editor.setText("Hello edited");
        shadowOf(activity).clickMenuItem(R.id.action_apply);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Hello edited", shadowOf(activity).getResultIntent().getStringExtra("ITEM_NAME"));

        // The server knows no other path: the fetch fails.
        TextEditActivity missing = TestHelper.open(TextEditActivity.class, "http://localhost:" + server.getAddress().getPort() + "/missing.txt");
        TestHelper.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(missing.getString(R.string.Empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((EditText) missing.findViewById(R.id.editTextGG)).length());
        server.stop(0);
    }

    @Test
    public void normalizeUrlCompletesAddressesAndSearches() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("http://example.com", UrlUtil.normalizeUrl("example.com", context));
        assertEquals("https://example.com/a?b=c", UrlUtil.normalizeUrl("https://example.com/a?b=c", context));
        assertEquals("about:blank", UrlUtil.normalizeUrl("about:blank", context));
        new HistoryStore(context).putString("SearchEngine", "https://search.yahoo.com/search?p=");
        assertEquals("https://search.yahoo.com/search?p=fish%20%26%20chips%20%231",
                UrlUtil.normalizeUrl("fish & chips #1", context));
    }
}
