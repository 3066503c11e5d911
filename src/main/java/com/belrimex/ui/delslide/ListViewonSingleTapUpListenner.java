/*
 * Declares a no-argument callback for a single tap-up.
 */
package com.belrimex.ui.delslide;

/**
 * 点击事件的监听
 */
public interface ListViewonSingleTapUpListenner {
    void onSingleTapUp();
}
