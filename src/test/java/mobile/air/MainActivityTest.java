package mobile.air;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import util.HistoryStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensAddressesAndUsesScreenResults() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText address = activity.findViewById(R.id.address);
        WebView webView = activity.findViewById(R.id.webview);

        address.setText("example.com");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://example.com", shadowOf(webView).getLastLoadedUrl());
        assertEquals("http://example.com", address.getText().toString());
        address.setText("air browser");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://www.google.com/search?q=air%20browser", shadowOf(webView).getLastLoadedUrl());

        ArrayList<HashMap<String, Object>> history = new HistoryStore(activity).load("History", R.drawable.web);
        assertEquals(2, history.size());
        assertEquals("http://example.com", history.get(0).get("key_text"));
        assertEquals("https://www.google.com/search?q=air%20browser", history.get(1).get("key_text"));

        shadowOf(activity).clickMenuItem(R.id.action_history);
        Intent historyScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), historyScreen.getComponent().getClassName());
        shadowOf(activity).receiveResult(historyScreen, Activity.RESULT_OK,
                new Intent().putExtra("ITEM_NAME", "http://picked.example/"));
        assertEquals("http://picked.example/", shadowOf(webView).getLastLoadedUrl());

        shadowOf(activity).clickMenuItem(R.id.action_ua);
        Intent uaScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(UAActivity.class.getName(), uaScreen.getComponent().getClassName());
        shadowOf(activity).receiveResult(uaScreen, Activity.RESULT_OK, new Intent().putExtra("ITEM_NAME", "Agent/1.0"));
        assertEquals("Agent/1.0", new HistoryStore(activity).getString("UA", null));
        assertEquals("Agent/1.0", webView.getSettings().getUserAgentString());

        shadowOf(activity).clickMenuItem(R.id.action_ua);
        uaScreen = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(uaScreen, Activity.RESULT_CANCELED, new Intent().putExtra("ITEM_NAME", "Other/2.0"));
        assertEquals("Agent/1.0", new HistoryStore(activity).getString("UA", null));
        assertEquals("Agent/1.0", webView.getSettings().getUserAgentString());
    }
}
