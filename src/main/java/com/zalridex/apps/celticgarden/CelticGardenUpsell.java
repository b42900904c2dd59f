/*
 * Upgrade screen that hands its base class the launcher activity's CONFIG, the same one the
 * settings screen uses.
 */
package com.zalridex.apps.celticgarden;

import com.zalridex.wallpaper.STGWallpaperUpsell;
import com.zalridex.wallpaper.WallpaperConfig;

/**
 * The app's upgrade screen.
 */
public class CelticGardenUpsell extends STGWallpaperUpsell {

    @Override
    protected WallpaperConfig getConfig() {
        return CelticGardenActivity.CONFIG;
    }
}
