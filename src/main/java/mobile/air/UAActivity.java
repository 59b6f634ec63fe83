/*
 * Lets the user pick a browser user-agent string from a fixed list or type a custom one, and
 * returns the choice to the calling activity. onCreate builds the spinner and shows the agent
 * stored under UA in HistoryStore. Each later spinner selection replaces the shown text with
 * getSelectedUserAgent, which maps the spinner position to a literal string, the WebView default
 * or the saved custom entry. Choosing Custom opens a dialog that saves its text under UACustom.
 * The apply menu item returns the selected agent as the ITEM_NAME extra with RESULT_OK, and the
 * home button returns RESULT_CANCELED.
 */
package mobile.air;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.ActionBar;
import base.BaseActivity;
import util.HistoryStore;

import java.util.ArrayList;
import java.util.List;

public class UAActivity extends BaseActivity {

    private Spinner spinner;
    private TextView userAgentTextView;
    /**
     * Set only by the dialog's OK button, so it starts null and the first dialog in an activity
     * instance opens with an empty field.
     */
    private String customUserAgent;
    /**
     * Set true before setupSpinner so the spinner's automatic first onItemSelected is skipped; the
     * listener clears it after that call.
     */
    private boolean ignoreSelection;

    /**
     * Also assigns userAgentTextView, which the spinner listener and dialog write to; the WebView
     * agent is passed as the default for the UA key.
     */
    private void showCurrentUserAgent () {
        userAgentTextView = findViewById(R.id.textUA);
        String currentUA = new HistoryStore(this).getString("UA", getWebViewUserAgent());
        if (userAgentTextView != null) {
            userAgentTextView.setText(currentUA);
        }
    }

    /**
     * The list order must match the case numbers in getSelectedUserAgent and the index 10 test for
     * Custom; inserting an entry shifts every later position.
     */
    private void setupSpinner() {
        List<String> list = new ArrayList<>();
        list.add("WebView");
        list.add("Desktop");
        list.add("Desktop OS X");
        list.add("Empty");
        list.add("Air");
        list.add("Phone");
        list.add("Tablet OS X");
        list.add("MSIE 10");
        list.add("Chromium");
        list.add("GBot");
        list.add("Custom");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);

        spinner = findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parentView, View view, int position, long id) {
                // The first, automatic selection keeps the stored user agent on screen
                if (!ignoreSelection) {
                    // Position 10 is Custom. The dialog does not block, so the text set next shows
                    // the previously saved custom value until OK replaces it.
                    if (position == 10) {
                        showCustomAgentDialog();
                    }
                    userAgentTextView.setText(getSelectedUserAgent());
                }
                // Cleared on every call, so only the first selection is ignored.
                ignoreSelection = false;
            }

            @Override
            public void onNothingSelected(AdapterView parentView) {
            }

        });

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    /**
     * Pre-fills with the last value entered in this activity instance, not with the value stored
     * under UACustom.
     */
    public void showCustomAgentDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.setuseragent));

        final EditText input = new EditText(this);

        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(customUserAgent);
        builder.setView(input);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saves whatever was typed, an empty string included; getSelectedUserAgent then
                // reads it back from the store, so the shown text matches what apply would return.
                customUserAgent = input.getText().toString();
                new HistoryStore(UAActivity.this).putString("UACustom", customUserAgent);
                userAgentTextView.setText(getSelectedUserAgent());
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Builds a throwaway WebView on each call just to read its default agent, so it must run on
     * the UI thread.
     */
    public String getWebViewUserAgent() {
        WebView webView = new WebView(this);
        return webView.getSettings().getUserAgentString();
    }

    /**
     * Reads the installed version name for the Air entry, falling back to the literal version if
     * the lookup throws.
     */
    public String getSelectedUserAgent() {
        String appVersionName;
        try {
            appVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            appVersionName = "1.1.5";
        }

        // Starting from the WebView agent means a position outside 0 to 10, such as
        // INVALID_POSITION (-1) when nothing is selected, returns it.
        String userAgent = getWebViewUserAgent();
        switch (spinner.getSelectedItemPosition()) {
            case 0: // "WebView":
                userAgent = getWebViewUserAgent();
                break;
            case 1: // "Desktop":
                userAgent = "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36";
                break;
            case 2: // "Desktop OS X"
                userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.8; rv:21.0) Gecko/20100101 Firefox/21.0";
                break;
            case 3: // "Empty"
                userAgent = "";
                break;
            case 4: // "Air"
                userAgent = "Mozilla/5.0 (Linux; Android) Air/" + appVersionName + " AppleWebKit/535.19 (KHTML, like Gecko)";
                break;
            case 5: // "Phone"
                userAgent = "Mozilla/5.0 (Linux; Android 4.1.1; Nexus 7 Build/JRO03D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Safari/535.19";
                break;
            case 6: // "Tablet OS X"
                userAgent = "Mozilla/5.0 (iPad; CPU iPhone OS 8_0_2 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Version/8.0 Mobile/12A366 Safari/600.1.4";
                break;
            case 7: // "MSIE 10"
                userAgent = "Mozilla/5.0 (compatible; MSIE 10.0; Windows Phone 8.0; Trident/6.0; IEMobile/10.0; ARM; Touch; NOKIA; Lumia 920)";
                break;
            case 8: // "Chromium"
                userAgent = "Mozilla/5.0 (Linux; Android 7.1; Android SDK build for x86 Build/NPF26K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.135 Mobile Safari/537.36";
                break;
            case 9: // "GBot"
                userAgent = "Mozilla/5.0 (compatible; Googlebot/2.1; +http://www.google.com/bot.html)";
                break;
            case 10: // "Custom"
                // The WebView agent is passed as the default for UACustom.
                userAgent = new HistoryStore(this).getString("UACustom", getWebViewUserAgent());
                break;
        }
        return userAgent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The following setContentView replaces the content, so the R.id.spinner and R.id.textUA
        // lookups run against activity_ua.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ua);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        ignoreSelection = true;
        setupSpinner();
        // Assigns userAgentTextView, which the listener writes to. The listener's callbacks arrive
        // after onCreate returns, so the field is set by then.
        showCurrentUserAgent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.applyonly, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_apply:
                Intent returnIntent = new Intent();
                // Calls getSelectedUserAgent again instead of reading the shown text, so a custom
                // entry is read fresh from HistoryStore.
                returnIntent.putExtra("ITEM_NAME", getSelectedUserAgent());
                setResult(RESULT_OK, returnIntent);
                finish();
                return true;
            // The up arrow counts as cancel, and the caller receives no extra.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
