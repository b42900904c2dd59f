package com.zalridex.apps.celticgarden;

import com.zalridex.wallpaper.STGWallpaperActivity;
import com.zalridex.wallpaper.WallpaperConfig;

/**
 * The app's launcher: the installation screen.
 */
public class CelticGardenActivity extends STGWallpaperActivity {

    /** The app's one configuration, shared by its screens. */
    static final WallpaperConfig CONFIG = new WallpaperConfig("Celtic Garden".getBytes(),
            "celticgarden_settings", "celticgarden_prefs",
            "Try the Celtic Garden live wallpaper: market://details?id=com.zalridex.apps.celticgarden",
            "market://details?id=com.zalridex.apps.celticgarden.full");

    @Override
    protected WallpaperConfig getConfig() {
        return CONFIG;
    }
}
