package com.zalridex.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;

import java.util.ArrayList;

/**
 * A theme of the settings screen: a set of "name=value" options that are stored together.
 */
public class ThemeEntry {

    private final String title;
    private final String key;
    private final ArrayList names = new ArrayList();
    private final ArrayList values = new ArrayList();
    private PreferenceScreen screen;

    public ThemeEntry(Context context, String title, String key) {
        this.title = title;
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public void addOption(String name, String value) {
        names.add(name);
        values.add(value);
    }

    /**
     * Gives the theme the screen whose settings it sets.
     */
    public void attachTo(PreferenceScreen screen) {
        this.screen = screen;
    }

    /**
     * Stores each option's value under the setting it names, in one commit; a toggle gets a
     * boolean, any other setting a string.
     */
    public void apply() {
        SharedPreferences.Editor editor = screen.getSharedPreferences().edit();
        for (int ii = 0; ii < names.size(); ii++) {
            String name = (String)names.get(ii);
            String value = (String)values.get(ii);
            Preference pref = screen.findPreference(name);
            if (pref instanceof TwoStatePreference) {
                editor.putBoolean(name, Boolean.parseBoolean(value));
            } else {
                editor.putString(name, value);
            }
        }
        editor.commit();
    }
}
