/*
 * Loads text from a location passed as the ITEM_NAME extra into an editor, lets the user find text
 * in it and returns the edited text. onCreate starts LoadTextTask, which fetches the content off
 * the main thread and fills editText when done. The search box selects the first match as the
 * query changes. The apply item sends the text back as the ITEM_NAME result with RESULT_OK and
 * closes.
 */
package mobile.air;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Selection;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;

import util.DebugUtil;
import util.WebHelper;

public class TextEditActivity extends base.BaseActivity {

    private EditText editText;

    /**
     * Reads the current editor text into the result intent; the result is set before finish so the
     * caller receives it.
     */
    public void applyText() {
        EditText edit = findViewById(R.id.editTextGG);
        String text = edit.getText().toString();
        try {

            // Prepare data intent
            Intent data = new Intent();
            data.putExtra("ITEM_NAME", text);
            // Activity finished ok, return the data
            setResult(RESULT_OK, data);
            finish();

        } catch (Exception e) {
            e.printStackTrace();

        }

        finish();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_text_edit);


        final base.ActionBarHelper actionBar = getActionBarHelper();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUp(true);
        }
        Intent i = getIntent();
        String path = i.getStringExtra("ITEM_NAME");
        // The task starts before editText is assigned, but onPostExecute runs on the main thread
        // only after onCreate returns, so by then the field is set.
        new LoadTextTask().execute(path);

        editText = findViewById(R.id.editTextGG);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.apply, menu);
        try {

            // Get the SearchView and set the searchableInfo
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);


            MenuItem item = menu.findItem(R.id.action_search);
            SearchView mSearchView = (SearchView) item.getActionView();
            if (mSearchView != null) {
                mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String query) {
                        EditText edit2 = findViewById(R.id.editTextGG);
                        String src = edit2.getText().toString();
                        // Finds only the first, case-sensitive match: for text "hello world" and
                        // query "wor", i is 6 and characters 6 to 9 are selected. An empty query
                        // gives i of 0 and an empty selection at the start.
                        int i = src.indexOf(query);
                        if (i >= 0) {
                            Selection.setSelection(edit2.getText(), i, i + query.length());
                        }
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String newText) {
                        // Returning false leaves the submit to SearchView's default handling.
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_apply) {
            // Handle
            applyText();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("StaticFieldLeak")
    class LoadTextTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... path) {
            try {
                return WebHelper.fetchContent(UrlUtil.normalizeUrl(path[0], TextEditActivity.this));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String out) {
            // Null and empty results both show the Empty toast and leave the editor unchanged.
            if (out == null || "".equals(out)) {
                DebugUtil.showToast(TextEditActivity.this, getString(R.string.Empty));
                return;
            }
            try {
                if (editText != null)
                    editText.setText(out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
