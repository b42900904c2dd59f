/*
 * Settings screen that hands its base class the launcher activity's CONFIG, so the screens share
 * one configuration.
 */
package com.zalridex.apps.celticgarden;

import com.zalridex.wallpaper.STGWallpaperSettings;
import com.zalridex.wallpaper.WallpaperConfig;

/**
 * The app's settings screen.
 */
public class CelticGardenSettings extends STGWallpaperSettings {

    @Override
    protected WallpaperConfig getConfig() {
        return CelticGardenActivity.CONFIG;
    }
}
