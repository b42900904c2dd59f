package com.zalridex.wallpaper;

/**
 * How a picked image is scaled to the size its setting asks for.
 */
public enum ResizeMode {
    RESIZE_FILL,
    RESIZE_FIT,
    RESIZE_STRETCH
}
