package com.zalridex.engine;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;

/**
 * The settings a wallpaper offers, read from the app's asset named by its settings key. The asset
 * is plain text, one setting a line: CATEGORY|key|title, then for a theme its "name=value"
 * options and for a list its choices, each after another '|'. Blank lines and lines starting
 * with '#' are skipped.
 */
public class SettingCatalog {

    private final EnumMap items = new EnumMap(SettingCategory.class);

    /**
     * Loads the catalog named by the settings key; returns false when the app has none.
     */
    public boolean isAvailable(Context context, String settingsKey) {

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(settingsKey), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\\|");
                SettingCategory cat = SettingCategory.valueOf(fields[0]);
                if (!items.containsKey(cat)) {
                    items.put(cat, new ArrayList());
                }
                ((ArrayList)items.get(cat)).add(new SettingItem(fields[1], fields[2], Arrays.copyOfRange(fields, 3, fields.length)));
            }
            return true;
        }
        catch (IOException e) {
            return false;
        }
    }

    /**
     * The items of a category in the file's order, or null when it has none.
     */
    public ArrayList getItems(SettingCategory cat) {
        return (ArrayList)items.get(cat);
    }

    public static String getCategoryTitle(SettingCategory cat) {
        return cat.title;
    }
}
