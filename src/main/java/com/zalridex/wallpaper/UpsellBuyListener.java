package com.zalridex.wallpaper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Upgrade button of the upgrade dialog: opens the full version's store page and closes the screen.
 */
public class UpsellBuyListener implements DialogInterface.OnClickListener {

    private final Activity activity;
    private final WallpaperConfig config;

    public UpsellBuyListener(Activity activity, WallpaperConfig config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.getMarketUri())));
        activity.finish();
    }
}
