/*
 * Lists the cookies that the WebView cookie store holds for one URL, which arrives as the
 * ITEM_NAME extra. The user can filter them, blank the checked ones or blank all of them. Every
 * view of the list is built by loadCookies, which reads the store again, refills the shared items
 * list and binds a new adapter to the list view. Delete, clear and search all end by calling it,
 * so the screen reflects the store rather than edits made to items. onCreate must set url before
 * the first load, since every read and write uses it.
 */
package mobile.air;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.HashMap;

public class CookieActivity extends base.BaseActivity {

    /**
     * Adapter rows, one per cookie pair, each with key_image and key_text; key_text holds the raw
     * pair, including any leading space left by the split.
     */
    private ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
    ListView listView = null;
    SimpleAdapter adapter = null;
    View selectedView = null;
    /**
     * Page URL whose cookies are shown; onCreate replaces it with the ITEM_NAME extra, and every
     * read and write of the cookie store uses it.
     */
    String url = "";

    public void DeleteClick(View view) {

        CookieManager cookieManager = CookieManager.getInstance();
        // Walks backwards so that removing row i leaves the indices of rows not yet checked
        // unchanged; list positions match items indices because both come from the same load.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (listView.isItemChecked(i)) {
                // Blanks the checked cookie as clearCookies does: " b=2" is set as " b=;".
                String cookieName = ((String) items.remove(i).get("key_text")).split("=")[0];
                cookieManager.setCookie(url, cookieName + "=;");
            }
        }
        // Rebuilds the list from the store, so the removals from items above matter only to the
        // loop.
        loadCookies("");
    }


    public void showClearDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        clearCookies(url);
                        loadCookies("");
                        // The adapter is not created when the page had no cookies.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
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

    /**
     * Tests each whole pair with a case-sensitive contains, so an empty search keeps every pair;
     * for cookies "a=1; b=2" and search "b", only " b=2" is kept. Any exception is caught, for
     * example a null cookie string for a URL with no cookies; items is then left empty and the
     * previous adapter stays bound.
     */
    public void loadCookies(String search) {
        items.clear();
        try {
            CookieManager cookieManager = CookieManager.getInstance();

            String cookies = cookieManager.getCookie(url);
            String[] pairs = cookies.split(";");
            for (String pair : pairs) {
                if (pair.contains(search)) {
                    HashMap<String, Object> row = new HashMap<String, Object>();
                    row.put("key_image", R.mipmap.ic_launcher);
                    row.put("key_text", pair);
                    items.add(row);
                }
            }

            // The view is looked up again on each load; the adapter is built even if the view is
            // missing, but it is only bound when the view exists.
            listView = findViewById(R.id.console_list);
            // Create Adapter
            adapter = new SimpleAdapter(CookieActivity.this, items, R.layout.form_row_ex,
                    new String[]{"key_image", "key_text"}, new int[]{R.id.fdrowimage, R.id.fdrowtext});

            if (listView != null) {
                listView.setAdapter(adapter);

                View emptyView = findViewById(R.id.emptySD);
                if (null != emptyView) {
                    listView.setEmptyView(emptyView);
                }

                // A tap records the row view in selectedView and calls SelectItemClick, whose body
                // here is empty.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.d("Position", String.valueOf(position));
                        selectedView = view;
                        SelectItemClick(view);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes "name=;" for every pair, which sets each cookie for url to an empty value rather than
     * dropping it; as in DeleteClick, the name keeps any leading space from the split.
     */
    public void clearCookies(String domain) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();

            String cookies = cookieManager.getCookie(url);
            String[] pairs = cookies.split(";");
            for (String pair : pairs) {
                String cookieName = pair.split("=")[0];
                String cs = cookieName + "=;";

                cookieManager.setCookie(url, cs);

                Log.d("CookieUrl", cs + " ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_console);

        final base.ActionBarHelper actionBar = getActionBarHelper();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUp(true);
        }

        Intent intent = getIntent();
        url = intent.getStringExtra("ITEM_NAME");

        loadCookies("");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.cook, menu);
        MenuItem item = menu.findItem(R.id.action_search);

        // Get the search service.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(item);
        if (mSearchView != null) {
            mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // Each change of the query text rebuilds the list through loadCookies with that text
            // as the filter.
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    try {
                        // do filter
                        loadCookies(newText);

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

        return true;
    }

    public void SelectItemClick(View view) {
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // Both branches still fall through to the superclass call, and its result is what the menu
        // receives.
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.action_clear) {
            showClearDialog();
        }
        return super.onOptionsItemSelected(item);
    }
}
