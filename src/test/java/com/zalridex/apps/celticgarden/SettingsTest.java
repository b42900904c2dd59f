/*
 * Drives the settings screen under Robolectric and checks it through the preferences file the
 * screen writes, celticgarden_prefs. Each test acts on a screen built in the field initializers
 * and taps rows through click, as a user would. The image tests use pickImage, which clicks the
 * background entry and checks the picker request. It then registers the Gallery provider to serve
 * a generated PNG before the test delivers the pick result. Static Gallery fields carry the image
 * and its orientation into the provider.
 */
package com.zalridex.apps.celticgarden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.widget.ListAdapter;

import com.zalridex.engine.SettingCatalog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so each test starts from a freshly set-up screen;
     * startRecordsInstallAndVersion relies on this setup alone.
     */
    private final CelticGardenSettings activity = Robolectric.buildActivity(CelticGardenSettings.class).setup().get();
    private final SharedPreferences prefs = context.getSharedPreferences("celticgarden_prefs", Context.MODE_PRIVATE);

    /** Clicks the entry with the key in the settings list, as a user's tap does. */
    private void click(String key) {
        // Runs pending main-looper work first so the screen and its adapter are settled before the
        // row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Preference pref = activity.getPreferenceScreen().findPreference(key);
        // The root adapter's rows include the category headings, so the tap uses the row's
        // position in that flat list, not the preference's place within its category.
        ListAdapter adapter = activity.getPreferenceScreen().getRootAdapter();
        for (int ii = 0; ii < adapter.getCount(); ii++) {
            if (adapter.getItem(ii) == pref) {
                activity.getListView().performItemClick(null, ii, 0);
            }
        }
    }

    /**
     * Collects the titles of the group's direct children only; a child without a title would throw
     * on toString.
     */
    private static ArrayList<String> titles(PreferenceGroup group) {
        ArrayList<String> titles = new ArrayList<>();
        for (int ii = 0; ii < group.getPreferenceCount(); ii++) {
            titles.add(group.getPreference(ii).getTitle().toString());
        }
        return titles;
    }

    @Test
    public void screenShowsCatalogAndStoresChanges() {
        PreferenceScreen screen = activity.getPreferenceScreen();
        assertEquals("Celtic Garden Settings", screen.getTitle());
        assertEquals("Change the look of your garden", screen.getSummary());
        // Seven of the ten SettingCategory headings, in the enum's order; Camera, Time of Day and
        // Interaction are expected not to appear.
        assertEquals(Arrays.asList("Social", "Themes", "Images", "Messages", "Customization", "Toggles", "Information"), titles(screen));
        assertEquals(Arrays.asList("Spring", "Night"), titles((PreferenceGroup)screen.getPreference(1)));
        PreferenceGroup info = (PreferenceGroup)screen.getPreference(6);
        assertEquals(Arrays.asList("More apps", "Follow us", "Visit us"), titles(info));
        assertEquals(Intent.ACTION_VIEW, info.getPreference(2).getIntent().getAction());
        assertEquals("http://www.facebook.com/examplestudio", info.getPreference(2).getIntent().getDataString());

        // The first Social entry wraps a send intent in a chooser; its subject must match the app
        // name and its text the config's share text.
        Intent share = ((PreferenceGroup)screen.getPreference(0)).getPreference(0).getIntent();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Celtic Garden", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(CelticGardenActivity.CONFIG.getShareText(), send.getStringExtra(Intent.EXTRA_TEXT));

        // fireflies reads false before any write, so one tap on its toggle must store true.
        click("fireflies");
        assertTrue(prefs.getBoolean("fireflies", false));
    }

    @Test
    public void startRecordsInstallAndVersion() {
        assertTrue(prefs.getBoolean("key_installed", false));
        assertEquals(3, prefs.getInt("key_version", -1));
    }

    @Test
    public void themeSetsItsOptionsAndCloses() {
        // The Night theme writes its options together: season as a string and fireflies as a
        // boolean. This matches ThemeEntry.apply, which puts a boolean for a two-state preference
        // and a string otherwise. The screen then closes.
        click("theme_night");
        assertEquals("Setting Night theme...", ShadowToast.getTextOfLatestToast());
        assertEquals("Night", prefs.getString("season", null));
        assertTrue(prefs.getBoolean("fireflies", false));
        assertTrue(activity.isFinishing());
    }

    /** Stands in for the device's gallery: serves one image, stored turned by 90 degrees. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; pickImage sets it, and openFile
         * serves it read-only for any URI.
         */
        static File image;
        /**
         * Every query answers with one row holding this orientation, whatever the URI or
         * projection; 90 is what the turned-image test expects.
         */
        static int orientation = 90;

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.ORIENTATION});
            cursor.addRow(new Object[] {orientation});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private ShadowActivity.IntentForResult pickImage(int width, int height) throws Exception {
        click("background-480x800");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(420, picker.requestCode);
        // The request carries, in its EXTRA_INTENT, a GET_CONTENT for any image type.
        Intent get = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());

        Gallery.image = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(Gallery.image)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers Gallery under the authority gallery, so the pick result's content URI with
        // that authority resolves to it.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        return picker;
    }

    @Test
    public void pickedImageIsTurnedScaledAndSaved() throws Exception {
        ShadowActivity.IntentForResult picker = pickImage(200, 100);
        // RESULT_OK with a URI on the gallery authority leads the screen to read, turn, scale and
        // save the image.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/photo")));

        // 200x100 decodes at half size to 100x50, fills the height 800 and turns by 90 degrees
        assertEquals("background-480x800-image", prefs.getString("background-480x800", null));
        // The preference holds the file's name under the files directory. 100 by 50 filled to
        // height 800 is 1600 by 800, and the quarter turn swaps this to 800 by 1600.
        Bitmap saved = BitmapFactory.decodeFile(new File(context.getFilesDir(), "background-480x800-image").getPath());
        assertEquals(800, saved.getWidth());
        assertEquals(1600, saved.getHeight());
        assertEquals("Image set for the background!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void portraitImageFillsPortraitTarget() throws Exception {
        Gallery.orientation = 0;
        ShadowActivity.IntentForResult picker = pickImage(1000, 1400);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/photo")));
        // The static outlives this test, so it is set back to the 90 that the other image tests
        // expect.
        Gallery.orientation = 90;

        // 1000x1400 decodes to 500x700, which is wider in shape than 480x800, so it fills the height
        Bitmap saved = BitmapFactory.decodeFile(new File(context.getFilesDir(), "background-480x800-image").getPath());
        // Height 800 over 700 scales by about 1.143, and 500 times that is about 571.4, kept as
        // 571.
        assertEquals(571, saved.getWidth());
        assertEquals(800, saved.getHeight());
    }

    @Test
    public void cancelledPickChangesNothing() throws Exception {
        ShadowActivity.IntentForResult picker = pickImage(200, 100);
        // The data still carries a URI, so only the cancelled result code keeps the pick from
        // being stored.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, new Intent().setData(Uri.parse("content://gallery/photo")));

        assertNull(prefs.getString("background-480x800", null));
        assertFalse(new File(context.getFilesDir(), "background-480x800-image").exists());
    }

    @Test
    public void keyWithoutCatalogIsNotAvailable() {
        // Opening a missing asset throws an IOException, which isAvailable turns into false.
        assertFalse(new SettingCatalog().isAvailable(context, "no_such_settings"));
    }
}
