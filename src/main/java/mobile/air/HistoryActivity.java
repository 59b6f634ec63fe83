/*
 * Shows saved browsing history as a list with favicons, read from HistoryStore under the "History"
 * key, and returns the tapped entry's text to the caller as the ITEM_NAME result before closing. A
 * long press copies an entry to the clipboard instead. The search box filters the list
 * case-insensitively by reloading the store, and the clear menu item empties the store after a
 * confirm dialog. loadHistory builds items and the adapter together so that they share one list;
 * the search and clear paths change that list in place and then notify the adapter, which keeps
 * the screen in step.
 */
package mobile.air;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.HashMap;

import util.DebugUtil;
import util.HistoryStore;
import util.WebHelper;

public class HistoryActivity extends base.BaseActivity {

    /**
     * Backing list of the adapter; after loadHistory it must only be changed in place, since
     * reassigning it would leave the adapter showing the old list.
     */
    private ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
    ListView listView = null;
    SimpleAdapter adapter = null;
    View selectedView = null;

    public void showClearDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        // Clears the store opened with the "History" name, then empties the shown
                        // list; adapter is set here because loadHistory runs in onCreate before
                        // any menu press.
                        HistoryStore h = new HistoryStore(HistoryActivity.this, "History");
                        h.clearAll();

                        items.clear();
                        adapter.notifyDataSetChanged();
                        setResult(RESULT_OK);
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Confirm);
        builder.setMessage(R.string.Sure).setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no, dialogClickListener).show();
    }

    public void loadHistory() {

        Intent intent = getIntent();
        String[] history = intent.getStringArrayExtra("ITEM_NAME");

        listView = findViewById(R.id.history_list);

        // load last history from HistoryStore start.
        HistoryStore h = new HistoryStore(HistoryActivity.this);
        // Rows come back in store order; the loop copies them last-first, so the last stored entry
        // shows at the top, and keeps only key_text with a fixed web icon.
        ArrayList<HashMap<String, Object>> stored = h.load("History", R.drawable.web);
        // A new list is made before the adapter is built, so the adapter and this field hold the
        // same list.
        items = new ArrayList<HashMap<String, Object>>();
        if (stored != null) {

            for (int i = stored.size() - 1; i >= 0; i--) {
                HashMap<String, Object> row = new HashMap<String, Object>();
                row.put("key_image", R.drawable.web);
                row.put("key_text", stored.get(i).get("key_text"));
                items.add(row);
            }
        }
        // load last history from HistoryStore end.


        // Create Adapter
        adapter = new SimpleAdapter(HistoryActivity.this, items, R.layout.form_row,
                new String[]{"key_image", "key_text"}, new int[]{R.id.fdrowimage, R.id.fdrowtext}) {

            // Every call, including one for a recycled row, starts a new ImageLoadTask for the
            // favicon. Its URL is the value WebHelper.getBaseUrl returns for the entry text, with
            // favicon.ico appended, and the task is handed the row's ImageView to fill.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                ImageView iw = view.findViewById(R.id.fdrowimage);

                if (iw != null) {
                    String url = WebHelper.getBaseUrl((String) items.get(position).get("key_text")) + "favicon.ico";
                    new ImageLoadTask(iw, HistoryActivity.this).execute(url);

                }

                return view;
            }

        };

        if (listView != null) {
            listView.setAdapter(adapter);

            View emptyView = findViewById(R.id.empty);
            if (null != emptyView) {
                listView.setEmptyView(emptyView);
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.d("Position", String.valueOf(position));
                    selectedView = view;
                    SelectItemClick(view);
                }
            });


            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    // Copies the text shown in the pressed row; the toast appears only when
                    // ClipboardHelper reports success.
                    TextView tv = view.findViewById(R.id.fdrowtext);

                    if (tv != null) {
                        String pt = tv.getText().toString();
                        if (ClipboardHelper.copyToClipboard(HistoryActivity.this, pt)) {
                            DebugUtil.showToast(HistoryActivity.this, getString(R.string.saved));
                        }
                    }

                    // Consumes the long press, so the tap that ends it does not return the entry.
                    return true;
                }
            });
        }
    }

    /**
     * Takes the text from the tapped row's view rather than from items, returns it as ITEM_NAME
     * with RESULT_OK and closes; nothing happens if the row has no text view.
     */
    public void SelectItemClick(View view) {
        if (selectedView != null) {

            TextView tv = selectedView.findViewById(R.id.fdrowtext);

            if (tv != null) {
                String pt = tv.getText().toString();
                Log.i("Filename", pt);
                Intent intent = new Intent();
                intent.putExtra("ITEM_NAME", pt);

                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lastload);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final base.ActionBarHelper actionBar = getActionBarHelper();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUp(true);
        }

        loadHistory();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.clear, menu);
        // The SearchView is only set up from Honeycomb on; on older versions the list cannot be
        // filtered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            // Get the search service.
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

            MenuItem item = menu.findItem(R.id.action_search);
            SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(item);
            if (mSearchView != null) {
                mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {

                        try {
                            items.clear();

                            final HistoryStore h = new HistoryStore(HistoryActivity.this);
                            ArrayList<HashMap<String, Object>> stored = h.load("History", R.drawable.web);
                            // do filter

                            for (HashMap<String, Object> x : stored) {
                                String q = (String) x.get("key_text");
                                if (q.toLowerCase().contains(newText.toLowerCase())) {
                                    items.add(x);
                                }
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Returning false leaves the submit to SearchView's default handling.
                        return false;
                    }
                });
            }
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle presses on the action bar items
        int itemId = item.getItemId();
        // Home closes the screen and clear opens the confirm dialog; both still reach the
        // superclass call.
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.action_clear) {
            showClearDialog();
        }

        return super.onOptionsItemSelected(item);
    }
}
