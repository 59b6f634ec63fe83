package mobile.air;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CookieActivityTest {

    @Test
    public void listsDeletesFiltersAndClearsCookies() {
        String url = "http://cookies.example/";
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, "alpha=1");
        cookieManager.setCookie(url, "beta=2");

        CookieActivity activity = TestHelper.open(CookieActivity.class, url);
        ListView list = activity.findViewById(R.id.console_list);
        assertEquals(2, list.getAdapter().getCount());

        // Delete blanks the checked cookies only.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setItemChecked(1, true);
        activity.DeleteClick(list);
        assertEquals("alpha=1; beta=", cookieManager.getCookie(url));

        TestHelper.searchView(activity).setQuery("beta", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(" beta=", ((Map<?, ?>) list.getAdapter().getItem(0)).get("key_text"));
        TestHelper.searchView(activity).setQuery("Beta", false);
        assertEquals(0, list.getAdapter().getCount());

        shadowOf(activity).clickMenuItem(R.id.action_clear);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("alpha=; beta=", cookieManager.getCookie(url));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void addressWithoutCookiesOpensEmpty() {
        CookieActivity activity = TestHelper.open(CookieActivity.class, "http://none.example/");
        ListView list = activity.findViewById(R.id.console_list);
        assertEquals(0, list.getCount());
    }
}
