package com.zalridex.engine;

/**
 * The categories of the settings screen, each with its heading.
 */
public enum SettingCategory {
    SOCIAL("Social"),
    THEMES("Themes"),
    IMAGES("Images"),
    MESSAGES("Messages"),
    CAMERA("Camera"),
    TIMEOFDAY("Time of Day"),
    CUSTOMIZATION("Customization"),
    TOGGLES("Toggles"),
    INTERACTION("Interaction"),
    INFORMATION("Information");

    final String title;

    SettingCategory(String title) {
        this.title = title;
    }
}
