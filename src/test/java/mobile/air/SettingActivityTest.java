package mobile.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.CookieManager;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import util.HistoryStore;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static Object rowValue(GridView grid, int position) {
        return ((Map<?, ?>) grid.getAdapter().getItem(position)).get("ITEM_NAME");
    }

    @Test
    public void changesEachSetting() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.smlist);
        HistoryStore store = new HistoryStore(activity);

        grid.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("Bing", rowValue(grid, 0));
        assertEquals("https://www.bing.com/search?q=air", UrlUtil.normalizeUrl("air", activity));
        grid.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Yandex", rowValue(grid, 0));
        assertEquals("https://www.yandex.com/search?text=air", UrlUtil.normalizeUrl("air", activity));

        grid.performItemClick(null, 1, 1);
        assertFalse(store.getBoolean("js", true));
        assertEquals(activity.getString(R.string.disableds), rowValue(grid, 1));

        CookieManager.getInstance().setCookie("http://cookies.example/", "a=1");
        grid.performItemClick(null, 2, 2);
        assertNull(CookieManager.getInstance().getCookie("http://cookies.example/"));

        grid.performItemClick(null, 3, 3);
        assertFalse(store.getBoolean("blockads", true));
        grid.performItemClick(null, 3, 3);
        assertTrue(store.getBoolean("blockads", false));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
