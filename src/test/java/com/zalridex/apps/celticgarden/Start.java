/*
 * Runs one activity under Robolectric and prints what it shows. If it opened a dialog, that is the
 * dialog's title, message and visible buttons; otherwise, for a preference screen, it is the whole
 * preference tree. The activity comes from the activity system property or, when that is unset,
 * from the manifest's launch intent.
 */
package com.zalridex.apps.celticgarden;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start, not a test: Robolectric, the app's host, starts the activity that
 * -Dactivity names in the manifest (by default the launcher activity) as the system starts it,
 * and this prints what it shows.
 * mvn -q test -Dtest=Start [-Dactivity=.CelticGardenSettings]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        // A name starting with a dot is taken relative to the package, as the manifest writes it.
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name.startsWith(".") ? context.getPackageName() + name : name);
        // The manifest's entry supplies the class to load; a component the manifest doesn't
        // declare makes getActivityInfo throw NameNotFoundException.
        String className = context.getPackageManager().getActivityInfo(intent.getComponent(), 0).name;
        Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No dialog, or one already closed, falls through to the preference tree.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle());
            System.out.println(shadowOf(dialog).getMessage());
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button button = dialog.getButton(which);
                // A button the dialog doesn't use is null or hidden, and is skipped.
                if (button != null && button.getVisibility() == Button.VISIBLE) {
                    System.out.println("[" + button.getText() + "]");
                }
            }
        } else if (activity instanceof PreferenceActivity) {
            print(((PreferenceActivity)activity).getPreferenceScreen(), "");
        }
    }

    /**
     * Prints depth-first, indenting two more spaces per level, with the summary after a dash when
     * there is one.
     */
    private static void print(Preference pref, String indent) {
        System.out.println(indent + pref.getTitle() + (pref.getSummary() == null ? "" : " - " + pref.getSummary()));
        if (pref instanceof PreferenceGroup) {
            PreferenceGroup group = (PreferenceGroup)pref;
            for (int ii = 0; ii < group.getPreferenceCount(); ii++) {
                print(group.getPreference(ii), indent + "  ");
            }
        }
    }
}
