package base;

import androidx.appcompat.app.ActionBar;

public class ActionBarHelper {

    private final ActionBar actionBar;

    ActionBarHelper(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setDisplayHomeAsUp(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
