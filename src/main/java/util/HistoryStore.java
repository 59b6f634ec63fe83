package util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A store of settings and of one ordered list of entries, kept in the SharedPreferences of its
 * name. new HistoryStore(context) is the app's settings store.
 */
public class HistoryStore {

    private static final String LIST_KEY = "list";

    private final Context context;
    private final SharedPreferences prefs;

    public HistoryStore(Context context) {
        this(context, "Settings");
    }

    public HistoryStore(Context context, String name) {
        this.context = context;
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * The list of the store called name, oldest first: one map a row, the entry under "key_text"
     * and icon under "key_image".
     */
    public ArrayList<HashMap<String, Object>> load(String name, int icon) {
        JSONArray list = new HistoryStore(context, name).list();
        ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < list.length(); i++) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("key_image", icon);
            row.put("key_text", list.optString(i));
            rows.add(row);
        }
        return rows;
    }

    /**
     * Appends text to the end of this store's list.
     */
    public void add(String text) {
        JSONArray list = list();
        list.put(text);
        saveList(list);
    }

    public void clearAll() {
        prefs.edit().clear().apply();
    }

    private JSONArray list() {
        try {
            return new JSONArray(prefs.getString(LIST_KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void saveList(JSONArray list) {
        prefs.edit().putString(LIST_KEY, list.toString()).apply();
    }
}
