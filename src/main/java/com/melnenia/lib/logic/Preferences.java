package com.melnenia.lib.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melnenia.lib.json.JSONText;

/**
 * Settings store of the app, kept in the default shared preferences. Simple values (String,
 * boolean, int, long) are stored as they are; objects are stored as their JSON text.
 */
public class Preferences {

    private static Preferences instance;

    private final Context context;
    private final SharedPreferences preferences;

    private Preferences(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The store of the application the context belongs to. A new application (a new process, or
     * a new test) gets a new store.
     */
    public static synchronized Preferences instance(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != application) {
            instance = new Preferences(application);
        }
        return instance;
    }

    /**
     * The stored value, or defaultValue when the key holds nothing. The default also gives the
     * type to read: a String default reads a String, a Boolean a boolean, an Integer an int, a
     * Long a long. A value stored with another type throws ClassCastException.
     */
    public Object getParamPref(String key, Object defaultValue) {
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        if (defaultValue instanceof String) {
            return preferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        }
        // A null default reads the value with whatever type it was stored with.
        return preferences.getAll().get(key);
    }

    /**
     * Stores a String, Boolean, Integer or Long under key; null removes the key, so the next read
     * gives the default. Any other type throws IllegalArgumentException.
     */
    public void setParamPref(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            throw new IllegalArgumentException("Unsupported preference type " + value.getClass().getName() + " for " + key);
        }
        // Written at once, so payment state survives a crash right after it is set.
        editor.commit();
    }

    /**
     * Stores the object as JSON text; null removes the key.
     */
    public void setParamObjPref(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, JSONText.createJsonText(value));
        }
        editor.commit();
    }

    /**
     * The object read back from its JSON text as objectClass; null when nothing is stored or the
     * text does not parse as that class. A list stored with setParamObjPref can be read back as
     * an array class, e.g. Product[].class.
     */
    public <T> Object getParamObjPref(String key, Class<T> objectClass) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        return JSONText.fromJsonText(json, objectClass);
    }
}
