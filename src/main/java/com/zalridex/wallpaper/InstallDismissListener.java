package com.zalridex.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

/**
 * Continue button of the installation dialog: tells the user what to pick, opens the live
 * wallpaper chooser and closes the installation screen.
 */
public class InstallDismissListener implements DialogInterface.OnClickListener {

    private final Activity activity;
    private final Toast toast;

    public InstallDismissListener(Activity activity, Toast toast) {
        this.activity = activity;
        this.toast = toast;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        toast.show();
        activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
        activity.finish();
    }
}
