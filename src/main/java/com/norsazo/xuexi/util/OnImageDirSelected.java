package com.norsazo.xuexi.util;

/**
 * Called when the image folders have been scanned and one is chosen.
 */
public interface OnImageDirSelected {
    void selected();
}
