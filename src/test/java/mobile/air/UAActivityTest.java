/*
 * Drives UAActivity under Robolectric to check how it shows, picks and returns a user-agent
 * string. It seeds a stored value in HistoryStore before launch, changes the spinner, fills the
 * dialog one entry opens, then applies through the menu and reads the result intent.
 */
package mobile.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import util.HistoryStore;

@RunWith(RobolectricTestRunner.class)
public class UAActivityTest {

    /**
     * Idling the main looper runs the posted selection callbacks, so the text view is updated
     * before the caller asserts on it.
     */
    private static void select(UAActivity activity, int position) {
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksPresetAndCustomAgents() {
        // Written under "UA" before setup so the activity shows it on launch.
        new HistoryStore(RuntimeEnvironment.getApplication()).putString("UA", "Stored/1.0");
        UAActivity activity = Robolectric.buildActivity(UAActivity.class).setup().get();
        TextView shown = activity.findViewById(R.id.textUA);
        assertEquals("Stored/1.0", shown.getText().toString());

        select(activity, 1);
        assertTrue(shown.getText().toString().contains("Windows NT 6.3"));

        // Position 10 opens a dialog instead of setting the text directly.
        select(activity, 10);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The field is found by type among the dialog's focusable views, so every EditText there
        // gets the text.
        for (View view : dialog.getWindow().getDecorView().getFocusables(View.FOCUS_FORWARD)) {
            if (view instanceof EditText) {
                ((EditText) view).setText("Custom/2.0");
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Custom/2.0", shown.getText().toString());
        // Confirming the dialog also saves the string under "UACustom".
        assertEquals("Custom/2.0", new HistoryStore(activity).getString("UACustom", null));

        shadowOf(activity).clickMenuItem(R.id.action_apply);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Custom/2.0", shadowOf(activity).getResultIntent().getStringExtra("ITEM_NAME"));

        // A fresh activity checks a preset result and the cancel path apart from the first one.
        UAActivity second = Robolectric.buildActivity(UAActivity.class).setup().get();
        select(second, 4);
        shadowOf(second).clickMenuItem(R.id.action_apply);
        assertTrue(shadowOf(second).getResultIntent().getStringExtra("ITEM_NAME").contains("Air/1.0 "));
        // Home leaves RESULT_CANCELED even after apply had set a result intent.
        shadowOf(second).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
    }
}
