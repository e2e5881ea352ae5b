/*
 * Smoothly scrolls a ScrollView back to its top; showInfo posts it after setting new text.
 */
package com.fenvatra.bazicalc;

import android.widget.ScrollView;

public final class ScrollToTopTask implements Runnable {
    public final ScrollView scroller;

    public ScrollToTopTask(ScrollView scroller) {
        this.scroller = scroller;
    }

    @Override
    public final void run() {
        scroller.smoothScrollTo(0, 0);
    }
}
