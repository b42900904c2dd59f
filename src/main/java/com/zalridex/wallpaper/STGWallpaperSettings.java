/*
 * Builds the wallpaper settings screen from a SettingCatalog, and handles image picks and theme
 * clicks. createSettingsScreen calls buildCategory once per category and adds fixed share and link
 * entries. buildCategory fills two shared lists: imageKeys, whose positions become activity
 * request codes, and themeEntries, which are searched when a theme preference is clicked.
 * onPreferenceClick starts an image chooser with request code 420 plus the image's index.
 * onActivityResult maps that code back to a key, then decodes, rotates and scales the picked
 * image, saves it as a private PNG and stores the file name under the key. onStart records an
 * install flag and the package version code on every start.
 */
package com.zalridex.wallpaper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Toast;

import com.zalridex.apps.celticgarden.R;
import com.zalridex.engine.SettingCatalog;
import com.zalridex.engine.SettingCategory;
import com.zalridex.engine.SettingItem;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The settings activity for live wallpapers.
 */
public abstract class STGWallpaperSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener   {

    // settings
    private ArrayList imageKeys = new ArrayList();
    /**
     * Holds ThemeEntry objects in the order their THEMES items were built. applyTheme searches
     * this list by key, and createSettingsScreen attaches each entry to the root screen once all
     * categories are built. imageKeys, above, holds IMAGES preference keys in build order, and a
     * key's index is its offset from request code 420.
     */
    private ArrayList themeEntries = new ArrayList();

    //
    // Preference Category Builder
    //
    private PreferenceCategory buildCategory(SettingCatalog persistence, SettingCategory cat, PreferenceScreen screen) {

        // The category is titled and added to the screen before its items are created, and it is
        // returned even if no item produced a preference; createSettingsScreen removes the empty
        // ones afterwards.
        PreferenceManager pref_manager = getPreferenceManager();

        String title = SettingCatalog.getCategoryTitle(cat);
        PreferenceCategory category = new PreferenceCategory(this);
        category.setTitle(title);
        screen.addPreference(category);

        // add all items for the category
        ArrayList items = persistence.getItems(cat);
        if (items != null) {
            for (int ii = 0; ii < items.size(); ii++) {

                SettingItem item = (SettingItem)items.get(ii);
                if (item != null) {

                    Preference pref = item.createPreference(this, pref_manager, category, cat);
                    if (pref != null) {

                        // Only IMAGES and THEMES preferences get this activity as click listener;
                        // preferences in the other categories keep whatever behaviour
                        // createPreference gave them.
                        if (cat == SettingCategory.IMAGES) {
                            // add the custom preference click listener
                            pref.setOnPreferenceClickListener(this);
                            // The list position set here is the request code offset, so the first
                            // image key uses 420, the second 421, and so on.
                            imageKeys.add(pref.getKey());
                        } else if (cat == SettingCategory.THEMES) {

                            int count = item.getThemeCount();
                            // A THEMES item with no options still keeps its preference, but it
                            // gets no ThemeEntry and no click listener, so clicking it never
                            // applies a theme.
                            if (count > 0) {
    
                                ThemeEntry theme = new ThemeEntry(this, item.getTitle(), item.getKey());
                                themeEntries.add(theme);
                                pref.setOnPreferenceClickListener(this);
    
                                // each option is stored as "name=value"
                                for (int zz = 0; zz < count; zz++) {
                                    String option = item.getThemeOption(zz);
                                    int pos = option.indexOf('=');
                                    // pos > 0 rejects options with no '=' and options with an
                                    // empty name such as "=dark". The split is at the first '=',
                                    // so "color=red" gives name "color" and value "red", and
                                    // "a=b=c" gives "a" and "b=c".
                                    if (pos > 0) {
                                        theme.addOption(option.substring(0, pos), option.substring(pos+1));
                                    }
                                }
                            } 

                        } 

                    }
                }
            }
        }

        return category;
    }

    private static void removeIfEmpty(PreferenceScreen screen, PreferenceCategory category) {

        // Only categories with zero preferences are dropped.
        if (category.getPreferenceCount() == 0) {
            screen.removePreference(category);
        }
    }

    /**
     * Returns true only when key equals a theme entry's key. Only the first matching entry shows
     * its toast and is applied. Any other key, such as an ordinary preference's, returns false
     * with no side effect.
     */
    private boolean applyTheme(String key) {

        boolean changed = false;

        // scan for the theme key
        for (int ii = 0; ii < themeEntries.size(); ii++) {

            // test for a match
            ThemeEntry theme = (ThemeEntry)themeEntries.get(ii);
            if (key.equals(theme.getKey())) {

                Toast popupToast = Toast.makeText(this, "Setting " + theme.getTitle() + " theme...", Toast.LENGTH_SHORT);
                if (popupToast != null) {
                    popupToast.setGravity(Gravity.CENTER, 0, 0);
                    popupToast.show();
                }

                theme.apply();
                changed = true;
                break;
            }
        }

        return changed;
    }

    //
    // Settings Page Generator
    //
    private PreferenceScreen createSettingsScreen() {

        // get the configuration object
        WallpaperConfig config = getConfig();

        PreferenceManager pref_manager = getPreferenceManager();
        // Each call builds a fresh screen, and buildCategory adds to imageKeys and themeEntries
        // rather than replacing them.
        PreferenceScreen screen = pref_manager.createPreferenceScreen(this);

        // Set screen properties
        screen.setTitle(R.string.kStr_SettingsName);
        screen.setSummary(R.string.kStr_SettingsSummary);

        // get a persistence object
        SettingCatalog persistence = new SettingCatalog();
        // When the catalog is unavailable, the screen keeps only its title and summary. imageKeys
        // stays empty, so onActivityResult rejects every request code.
        if (persistence.isAvailable(this, config.getSettingsKey())) {

            // process each category
            PreferenceCategory social = buildCategory(persistence, SettingCategory.SOCIAL, screen);
            // The order of these calls sets the display order of the categories, and it sets the
            // order of imageKeys and so the request code for each image setting.
            PreferenceCategory themes = buildCategory(persistence, SettingCategory.THEMES, screen);
            PreferenceCategory images = buildCategory(persistence, SettingCategory.IMAGES, screen);
            PreferenceCategory messages = buildCategory(persistence, SettingCategory.MESSAGES, screen);
            PreferenceCategory camera = buildCategory(persistence, SettingCategory.CAMERA, screen);
            PreferenceCategory times = buildCategory(persistence, SettingCategory.TIMEOFDAY, screen);
            PreferenceCategory canvas = buildCategory(persistence, SettingCategory.CUSTOMIZATION, screen);
            PreferenceCategory toggles = buildCategory(persistence, SettingCategory.TOGGLES, screen);
            PreferenceCategory interact = buildCategory(persistence, SettingCategory.INTERACTION, screen);
            PreferenceCategory info = buildCategory(persistence, SettingCategory.INFORMATION, screen);

            // get the app name
            String appName = null;
            try {
                appName = getResources().getString(R.string.kStr_AppName);
            }
            catch (Resources.NotFoundException nfe) {
                // new String(byte[]) decodes the config bytes with the platform default charset.
                appName = new String(config.getAppNameBytes());
            }

            // insert share information
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
            shareIntent.putExtra(Intent.EXTRA_TEXT, config.getShareText());

            PreferenceScreen sharePreference = pref_manager.createPreferenceScreen(this);
            // The chooser intent is stored on the preference, so clicking Share opens the system
            // app picker for the plain text send.
            sharePreference.setIntent(Intent.createChooser(shareIntent, null));
            sharePreference.setTitle("Share");
            sharePreference.setSummary("Tell family and friends about " + appName);
            // SOCIAL is not passed to removeIfEmpty, and it always holds this share entry.
            social.addPreference(sharePreference);

            // more apps option
            PreferenceScreen marketPref = pref_manager.createPreferenceScreen(this);
            // Each link entry is a nested PreferenceScreen whose stored ACTION_VIEW intent is
            // launched on click, in whatever app handles the URI.
            marketPref.setIntent(new Intent()
            .setAction(Intent.ACTION_VIEW)
            .setData(Uri.parse("market://search?q=pub:\"Example Studio\"")));

            marketPref.setTitle("More apps");
            marketPref.setSummary("Find more great apps by Example Studio");
            info.addPreference(marketPref);

            // twitter option
            PreferenceScreen twitterPref = pref_manager.createPreferenceScreen(this);
            twitterPref.setIntent(new Intent()
            .setAction(Intent.ACTION_VIEW)
            .setData(Uri.parse("https://twitter.com/intent/user?screen_name=examplestudio")));

            twitterPref.setTitle("Follow us");
            twitterPref.setSummary("Follow us on Twitter for the latest updates");
            info.addPreference(twitterPref);

            // facebook option
            PreferenceScreen facebookPref = pref_manager.createPreferenceScreen(this);
            facebookPref.setIntent(new Intent()
            .setAction(Intent.ACTION_VIEW)
            .setData(Uri.parse("http://www.facebook.com/examplestudio")));

            facebookPref.setTitle("Visit us");
            facebookPref.setSummary("Visit our Facebook page for information and support");
            info.addPreference(facebookPref);

            // remove the categories that ended up empty
            removeIfEmpty(screen, themes);
            removeIfEmpty(screen, camera);
            removeIfEmpty(screen, times);
            removeIfEmpty(screen, images);
            removeIfEmpty(screen, messages);
            removeIfEmpty(screen, canvas);
            removeIfEmpty(screen, toggles);
            removeIfEmpty(screen, interact);
            removeIfEmpty(screen, info);

            // attach custom theme menu items
            for (int ii = 0; ii < themeEntries.size(); ii++) {
                ThemeEntry theme = (ThemeEntry)themeEntries.get(ii);
                theme.attachTo(screen);
            }
        }

        return screen;
    }

    //
    // Live Wallpaper Dependent Methods
    //
    protected abstract WallpaperConfig getConfig();

    @Override
    protected void onActivityResult(final int requestCode,
            final int resultCode, final Intent intent) {

        // Cancelled picks and results without data are ignored.
        if (resultCode == RESULT_OK && intent != null) {

            // verify that an image was actually selected
            Uri contentUri = intent.getData();
            if (contentUri != null && contentUri.toString().length() != 0) {

                // make sure the result wasn't a message from some other activity
                final int startCode = 420;
                // Only codes issued by onPreferenceClick are accepted. With three image keys, 420
                // to 422 are handled and 419 or 423 are ignored. The 420 base must match the one
                // in onPreferenceClick.
                final int endCode = startCode + imageKeys.size();
                if (requestCode >= startCode && requestCode < endCode) {

                    final int settingIndex = requestCode - startCode;
                    final String settingKey = (String)imageKeys.get(settingIndex);
                    // The private file name derives from the key, so each image setting overwrites
                    // only its own file, for example "photo-480x800" saves to
                    // "photo-480x800-image".
                    final String ourFile = settingKey + "-image";

                    // use the content resolver to open the uri
                    try {

                        // use the content provider
                        ContentResolver resolver = getContentResolver();
                        // Failures to open the URI or decode the image throw into the catch below,
                        // which silently leaves the setting unchanged.
                        AssetFileDescriptor afd = resolver.openAssetFileDescriptor(contentUri, "r");
                        if (afd != null) {

                            // setup transform matrix (rotated by the image's stored orientation)
                            Matrix transform = new Matrix();
                            transform.reset();

                            // query for the orientation information
                            String[] limitToThese = null; // get everything
                            // The query asks for all columns. If the provider returns no row or no
                            // orientation column, the matrix stays the identity and the image is
                            // not rotated.
                            Cursor cur = resolver.query(contentUri, limitToThese, null, null, null);
                            if (cur != null) {
                                if (cur.moveToFirst()) {
                                    int orientationColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
                                    if (orientationColumn >= 0) {
                                        // MediaStore stores orientation in degrees, so a value of
                                        // 90 rotates the bitmap a quarter turn.
                                        transform.postRotate(cur.getInt(orientationColumn));
                                    }
                                }
                                cur.close();
                            }

                            // load the image
                            BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
                            // RGB_565 uses two bytes per pixel and drops alpha. A sample size of 2
                            // halves each side while decoding, so a 2000x1500 photo decodes to
                            // about 1000x750 before any scaling.
                            bmpOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                            bmpOptions.inSampleSize = 2;
                            Bitmap standard = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, bmpOptions);
                            afd.close();
                            if (standard != null) {

                                // get the current image size
                                float standardWidth = standard.getWidth();
                                float standardHeight = standard.getHeight();

                                // get the resize mode and desired dimensions
                                ResizeMode resize = ResizeMode.RESIZE_FILL;
                                float desiredWidth = 128.0f;
                                float desiredHeight = 128.0f;

                                // parse the image size (as WxH) from the end of the setting key
                                String[] rawDimensions = settingKey.split("-");
                                // The text after the last '-' is read as WxH: "photo-480x800"
                                // gives 480 by 800. A key without such a suffix, such as "photo",
                                // keeps the 128x128 default. A suffix like "axb" makes parseFloat
                                // throw, and nothing is saved.
                                if (rawDimensions.length > 0) {

                                    String[] dimensions = rawDimensions[rawDimensions.length-1].split("x");
                                    if (dimensions.length == 2) {
                                        desiredWidth = Float.parseFloat(dimensions[0]);
                                        desiredHeight = Float.parseFloat(dimensions[1]);
                                    }
                                }

                                // Compute scaling
                                float scaleX = 1.0f;
                                float scaleY = 1.0f;
                                // resize is fixed to RESIZE_FILL above, so only the first case
                                // runs here. FILL and FIT both use one factor for both axes and
                                // keep the aspect ratio. A 1000x750 image with a 480x800 target is
                                // wider in shape than the target, so it scales by 800/750 ≈ 1.067
                                // to about 1067x800.
                                switch (resize) {
                                case RESIZE_FILL:
                                    // Cross-multiplying compares the two aspect ratios without
                                    // dividing. It is true when the image is relatively taller
                                    // than the target, so matching widths makes the height
                                    // overflow. For example, 600x1200 into 480x800 compares 480000
                                    // with 576000 and scales by 0.8 to 480x960.
                                    if (standardWidth * desiredHeight < standardHeight * desiredWidth) {
                                        scaleX = desiredWidth / standardWidth;
                                        scaleY = desiredWidth / standardWidth;
                                    } else {
                                        scaleX = desiredHeight / standardHeight;
                                        scaleY = desiredHeight / standardHeight;
                                    }
                                    break;

                                case RESIZE_FIT:
                                    // The inequality is reversed from FILL, so the side that would
                                    // overflow is the one matched, and the whole image fits inside
                                    // the target.
                                    if (standardWidth * desiredHeight > standardHeight * desiredWidth) {
                                        scaleX = desiredWidth / standardWidth;
                                        scaleY = desiredWidth / standardWidth;
                                    } else {
                                        scaleX = desiredHeight / standardHeight;
                                        scaleY = desiredHeight / standardHeight;
                                    }
                                    break;

                                case RESIZE_STRETCH:
                                    // Each axis scales on its own, so the result is exactly the
                                    // target size and the aspect ratio may change.
                                    scaleX = desiredWidth / standardWidth;
                                    scaleY = desiredHeight / standardHeight;
                                    break;
                                }

                                // Rescale the image
                                transform.preScale(scaleX, scaleY);
                                // createBitmap maps the whole source through the matrix, and the
                                // output size is the bounds of the scaled and rotated image. The
                                // true flag turns on bilinear filtering.
                                Bitmap scaled = Bitmap.createBitmap(standard, 0, 0, (int)standardWidth, (int)standardHeight, transform, true);
                                if (scaled != null) {

                                    // write it to private storage as a PNG (to avoid compression degradation)
                                    FileOutputStream fileStream = this.openFileOutput(ourFile, Context.MODE_PRIVATE);
                                    if (fileStream != null) {

                                        // PNG is lossless, so Android ignores the quality value of
                                        // 100 for this format.
                                        boolean worked = scaled.compress(Bitmap.CompressFormat.PNG, 100, fileStream);
                                        if (worked) {

                                            // update the settings
                                            // (a placeholder is written first so that a change event
                                            // fires even if the file name is unchanged)
                                            SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
                                            SharedPreferences.Editor editor = prefs.edit();

                                            if (editor != null) {
                                                editor.putString(settingKey, "<undefined>");
                                                editor.commit();
                                                editor.putString(settingKey, ourFile);
                                                editor.commit();
                                            }

                                            // tell the user what happened
                                            PreferenceScreen group = this.getPreferenceScreen();
                                            Preference pref = null;
                                            if (group != null) {
                                                pref = group.findPreference(settingKey);
                                            }
                                            if (pref != null) {
                                                CharSequence basicTitle = pref.getTitle();
                                                // The preference title is lowercased into the
                                                // message, so a title "Background" shows "Image set
                                                // for the background!".
                                                String title = "Image set for the " + basicTitle.toString().toLowerCase() + "!";
                                                Toast popupToast = Toast.makeText(this, title, Toast.LENGTH_SHORT);
                                                if (popupToast != null) {
                                                    popupToast.setGravity(Gravity.CENTER, 0, 0);
                                                    popupToast.show();
                                                }
                                            }
                                        }

                                        // close file
                                        fileStream.close();
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e) {

                        // ignore
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The prefs name is set before the screen is built, so the generated preferences read and
        // write the config's named file. The change listener is registered on that same file.
        super.onCreate(savedInstanceState);

        // get the app config object
        WallpaperConfig config = getConfig();

        // configure the preferences
        getPreferenceManager().setSharedPreferencesName(config.getPrefsName());
        setPreferenceScreen(createSettingsScreen());

        // add our listeners
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Unregisters from the same named preferences file that onCreate registered on, so that file
     * stops calling back into this activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {

        // remove our listeners
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroy();
    }

    //
    // Called when a shared preference changes
    //
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // changes are not handled here
    }

    //
    // UI Callback Events
    //
    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Image keys are checked before theme keys, so a key found in both is handled as an image.
        // The method returns false for keys it does not recognize.
        boolean result = false;

        // use the result to figure out which image is selected
        if (preference != null) {

            // check the key
            String settingKey = preference.getKey();
            for (int ii = 0; ii < imageKeys.size(); ii++) {

                // test for a match
                if (settingKey.equals(imageKeys.get(ii))) {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE); // open a file (provide a stream)
                    intent.setType("image/*");

                    Intent choice = Intent.createChooser(intent, "Select Image");
                    // The ii offset must match the lookup in onActivityResult, which subtracts the
                    // same 420 base to find the key again.
                    int requestId = 420 + ii; // the request id identifies the image setting
                    startActivityForResult(choice, requestId);
                    return true;
                }
            }

            // we didn't process an image selection, so assume it might be a theme entry
            if (applyTheme(settingKey)) {
                // After a theme is applied the settings activity closes. Returning true marks the
                // click as handled.
                finish();
                result = true;
            }
        }

        return result;
    }

    //
    // Version Tracking
    //
    @Override
    protected void onStart() {
        // On every start, the install flag is set to true and the current version code is written
        // back, whatever was stored before.
        super.onStart();

        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        if (prefs != null) {

            // get the install flag
            boolean isInstalled = prefs.getBoolean("key_installed", false);

            // get the stored version (read but not otherwise used)
            int storedVersion = -1;
            if (isInstalled == true) {
                storedVersion = prefs.getInt("key_version", -1);
            }

            // get the ACTUAL version 
            int actualVersion = -1;
            try {

                final PackageManager pm = getPackageManager();
                if (pm != null) {

                    final PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
                    if (pi != null) {
                        // versionCode stays -1 when the package lookup fails, and that -1 is what
                        // gets stored.
                        actualVersion = pi.versionCode;
                    }
                }
            }
            catch (Exception e) {

                // ignore
            }

            // store the current installation values every time
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                // commit writes synchronously before onStart returns.
                editor.putBoolean("key_installed", true);
                editor.putInt("key_version", actualVersion);
                editor.commit();
            }
        }
    }
}
