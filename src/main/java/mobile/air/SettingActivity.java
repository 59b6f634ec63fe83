/*
 * Shows four settings as grid rows, each a label over its current value, and changes them on tap:
 * the search engine, JavaScript on or off, removing all cookies, and ad blocking on or off. Values
 * live in HistoryStore under the keys SearchEngine, js and blockads. refreshItems rereads them and
 * rebuilds the shared items list, and the click handler chooses the action by row position, so the
 * row order in refreshItems and the case numbers must stay in step. The engine is stored as a
 * query URL prefix, and the name shown and the preselected choice are recovered from it by
 * substring match.
 */
package mobile.air;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import util.HistoryStore;

public class SettingActivity extends base.BaseActivity {

    /**
     * Created in onCreate after the first refreshItems call, so it is null during that call.
     */
    private SimpleAdapter adapter;
    private ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
    /**
     * Nothing here changes it, so grid labels are drawn white.
     */
    private boolean lightText = true;

    /**
     * Rows are added in a fixed order: 0 engine, 1 JavaScript, 2 cookie removal, 3 ad blocking;
     * the click handler depends on that order. js and blockads read as true when unset.
     */
    private void refreshItems() {
        items.clear();
        HistoryStore h = new HistoryStore(this);
        boolean js = h.getBoolean("js", true);
        String defaultE = h.getString("SearchEngine", "Duckduckgo");
        boolean blockAds = h.getBoolean("blockads", true);


        addItem(getString(R.string.search_engine), matchEngineName(defaultE));
        addItem(getString(R.string.javascript), js ? getString(R.string.enableds) : getString(R.string.disableds));

        addItem(getString(R.string.removeAllCookie), getString(R.string.removeAllCookie));

        addItem(getString(R.string.blockads), blockAds ? getString(R.string.enableds) : getString(R.string.disableds));

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Through the key mapping given to the adapter, text1 goes to the label view and text2 to the
     * detail view.
     */
    void addItem(String text1, String text2) {
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("key_image", R.mipmap.ic_launcher);
        row.put("ITEM_NAME", text2);
        row.put("key_text", text1);
        items.add(row);
    }

    void showSearchEngineDialog() {
        // Same order as the switch cases below and as the arrays in matchEngineName and
        // findEngineIndex; changing one order without the others stores the wrong URL or
        // preselects the wrong entry.
        final CharSequence[] engines = {"Google", "Yandex", "DuckDuckGo", "Bing", "Baidu", "Yahoo"};
        final HistoryStore h = new HistoryStore(this);
        String defaultE = h.getString("SearchEngine", "Duckduckgo");
        int selected = findEngineIndex(defaultE);

        {

            final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.search_engine)
                    .setIcon(R.mipmap.ic_launcher).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setSingleChoiceItems(engines, selected, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.e("value is", "" + which);
                            // Stores the query URL prefix, not the name; a tap both chooses and
                            // closes, with no confirm step.
                            switch (which) {
                                case 0:
                                    h.putString("SearchEngine", "https://www.google.com/search?q=");
                                    break;
                                case 1:
                                    h.putString("SearchEngine", "https://www.yandex.com/search?text=");
                                    break;
                                case 2:
                                    h.putString("SearchEngine", "https://www.duckduckgo.com?q=");
                                    break;
                                case 3:
                                    h.putString("SearchEngine", "https://www.bing.com/search?q=");
                                    break;
                                case 4:
                                    h.putString("SearchEngine", "http://www.baidu.com/s?wd=");
                                    break;
                                case 5:
                                    h.putString("SearchEngine", "https://search.yahoo.com/search?p=");
                                    break;
                            }
                            // Rereads the store so that the engine row shows the new name.
                            refreshItems();
                            dialog.dismiss();
                        }
                    }).create();

            // The dialog's buttons exist only once it is shown, so the cancel color is set in the
            // show listener.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button b = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    b.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            });
            dialog.show();
        }

    }

    String matchEngineName(String s) {
        final CharSequence[] engines = {"Google", "Yandex", "DuckDuckGo", "Bing", "Baidu", "Yahoo"};
        for (CharSequence engine : engines) {
            String se = engine.toString();
            if (s.contains(se.toLowerCase())) {
                return se;
            }
        }
        return engines[0].toString();
    }

    /**
     * Same scan as matchEngineName, but returns the position, or 0 when nothing matches; the
     * result preselects the dialog choice.
     */
    int findEngineIndex(String s) {
        final CharSequence[] engines = {"Google", "Yandex", "DuckDuckGo", "Bing", "Baidu", "Yahoo"};
        for (int i = 0; i < engines.length; i++) {
            String se = engines[i].toString();
            if (s.contains(se.toLowerCase())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_settings);

        // Fills items before the adapter exists; the adapter is then built on the same list, so
        // later refreshItems calls show through notifyDataSetChanged.
        refreshItems();

        GridView listView = findViewById(R.id.smlist);
        // Create Adapter
        adapter = new SimpleAdapter(this, items, R.layout.double_row, new String[]{"key_image", "key_text", "ITEM_NAME"},
                new int[]{R.id.fdrowimage, R.id.fdtext, R.id.fdtextdet}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                try {
                    TextView tv = view.findViewById(R.id.fdtext);

                    if (tv != null) {
                        tv.setTextColor(lightText ? Color.WHITE : Color.DKGRAY);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("Position", String.valueOf(position));
                switch (position) {
                    case 0:
                        showSearchEngineDialog();
                        break;
                    // Flips the stored flag and rebuilds the rows so the value text follows.
                    case 1: {
                        HistoryStore h = new HistoryStore(SettingActivity.this);
                        boolean js = h.getBoolean("js", true);
                        h.putBoolean("js", !js);
                        refreshItems();
                    }
                    break;
                    // Removes every cookie in the WebView store, not just those of one site; the
                    // row text is fixed, so no refresh follows.
                    case 2: {
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.removeAllCookie();
                    }
                    break;
                    case 3: {
                        HistoryStore h = new HistoryStore(SettingActivity.this);
                        boolean blocks = h.getBoolean("blockads", true);
                        h.putBoolean("blockads", !blocks);
                        refreshItems();
                    }
                    break;
                }
            }
        });

        final base.ActionBarHelper actionBar = getActionBarHelper();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUp(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle presses on the action bar items
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Returns RESULT_OK whether or not anything changed, and consumes the press.
            setResult(RESULT_OK);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
