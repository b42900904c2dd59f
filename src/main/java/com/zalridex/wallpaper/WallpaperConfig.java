package com.zalridex.wallpaper;

/**
 * The values a live wallpaper app hands to its base activities.
 */
public class WallpaperConfig {

    private final byte[] appNameBytes;
    private final String settingsKey;
    private final String prefsName;
    private final String shareText;
    private final String marketUri;

    public WallpaperConfig(byte[] appNameBytes, String settingsKey, String prefsName, String shareText, String marketUri) {
        this.appNameBytes = appNameBytes;
        this.settingsKey = settingsKey;
        this.prefsName = prefsName;
        this.shareText = shareText;
        this.marketUri = marketUri;
    }

    /** The app name, used when the app name string resource is missing. */
    public byte[] getAppNameBytes() {
        return appNameBytes;
    }

    /** Names the settings catalog (an asset of the app). */
    public String getSettingsKey() {
        return settingsKey;
    }

    /** The preferences file that the settings are stored in. */
    public String getPrefsName() {
        return prefsName;
    }

    /** The text of the settings' Share entry. */
    public String getShareText() {
        return shareText;
    }

    /** The store page of the full version. */
    public String getMarketUri() {
        return marketUri;
    }
}
