/*
 * Reads and writes string, int and boolean values in one private SharedPreferences file shared by
 * all methods and instances. Each save commits synchronously before returning, and each load falls
 * back to a fixed default when the key is absent.
 */
package com.lorrizo.materialupandroid.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private Context _context;
    /**
     * All methods use this one file, so the three value types share a single key space; loading as
     * a string a key that holds an int throws ClassCastException.
     */
    private static final String preferenceFile = "com.lorrizo.materialupandroid";

    public PreferenceHelper(Context c) {
        super();
        this._context = c;
    }

    public void saveStringPreference(String key, String val) {
        SharedPreferences mPrefs = _context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();

        mEditor.putString(key, val);

        // commit writes to disk on the calling thread and blocks until it finishes; its boolean
        // success result is dropped.
        mEditor.commit();
    }

    public String loadStringPreference(String key) {
        SharedPreferences mPrefs = _context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        // A missing key reads as "", so an unset key and a saved empty string look the same.
        String preference = mPrefs.getString(key, "");
        return preference;
    }

    public void saveIntPreference(String key, int val) {
        SharedPreferences mPrefs = _context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();

        mEditor.putInt(key, val);

        mEditor.commit();
    }

    public int loadIntPreference(String key) {
        SharedPreferences mPrefs = _context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        // A missing key reads as 0, which cannot be told apart from a saved 0.
        int preference = mPrefs.getInt(key, 0);
        return preference;
    }

    public void saveBoolPreference(String key, boolean b){
        SharedPreferences mPrefs = _context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();

        mEditor.putBoolean(key, b);

        mEditor.commit();
    }

    public boolean loadBoolPreference(String key) {
        SharedPreferences mPrefs = _context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        // A missing key reads as false, the same as a saved false.
        boolean preference = mPrefs.getBoolean(key, false);
        return preference;
    }
}
