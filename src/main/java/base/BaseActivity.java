package base;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the browser's screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Wraps the support action bar, or returns null when the screen has none.
     */
    public ActionBarHelper getActionBarHelper() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return null;
        }
        return new ActionBarHelper(actionBar);
    }
}
