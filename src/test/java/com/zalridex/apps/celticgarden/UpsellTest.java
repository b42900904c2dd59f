/*
 * Starts the upgrade screen under Robolectric and checks its dialog's two buttons. Upgrade opens
 * the full version's store page and closes the screen; Cancel closes it and starts nothing.
 */
package com.zalridex.apps.celticgarden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpsellTest {

    private Activity activity;

    /**
     * Builds a fresh screen on each call and keeps it in the field for the test's later checks.
     * Before returning, it asserts the dialog's title and message and that back doesn't close it.
     */
    private AlertDialog startDialog() {
        activity = Robolectric.buildActivity(CelticGardenUpsell.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Upgrade Today!", shadowOf(dialog).getTitle());
        assertEquals("The full version features many customization options - upgrade today!", shadowOf(dialog).getMessage());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void upgradeOpensFullVersionStorePage() {
        AlertDialog dialog = startDialog();
        assertEquals("Upgrade", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button clicks reach their listeners through the main looper, so it is run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // This must match the market URI in CelticGardenActivity.CONFIG.
        assertEquals("market://details?id=com.zalridex.apps.celticgarden.full", started.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelClosesAndStartsNothing() {
        AlertDialog dialog = startDialog();
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Null means no intent was started at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
