package com.zalridex.engine;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

/**
 * One setting of the catalog: its key, its title and, for a theme its options, for a list its
 * choices.
 */
public class SettingItem {

    private final String key;
    private final String title;
    private final String[] values;

    SettingItem(String key, String title, String[] values) {
        this.key = key;
        this.title = title;
        this.values = values;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public int getThemeCount() {
        return values.length;
    }

    /** The theme's option at the index, as "name=value". */
    public String getThemeOption(int index) {
        return values[index];
    }

    /**
     * Makes the setting's preference, adds it to the category and returns it: a check box for a
     * toggle, a text field for a message, a list for an item with choices, else a plain entry.
     */
    public Preference createPreference(Context context, PreferenceManager manager, PreferenceCategory category, SettingCategory cat) {

        Preference pref;
        if (cat == SettingCategory.TOGGLES) {
            pref = new CheckBoxPreference(context);
        } else if (cat == SettingCategory.MESSAGES) {
            pref = new EditTextPreference(context);
        } else if (cat != SettingCategory.THEMES && values.length > 0) {
            ListPreference list = new ListPreference(context);
            list.setEntries(values);
            list.setEntryValues(values);
            pref = list;
        } else {
            pref = new Preference(context);
        }
        pref.setKey(key);
        pref.setTitle(title);
        category.addPreference(pref);
        return pref;
    }
}
