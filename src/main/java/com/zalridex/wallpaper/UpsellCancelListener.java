package com.zalridex.wallpaper;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Cancel button of the upgrade dialog: closes the screen.
 */
public class UpsellCancelListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    public UpsellCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
