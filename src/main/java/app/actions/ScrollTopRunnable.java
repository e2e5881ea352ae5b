/*
 * When run, smoothly scrolls the given ScrollView back to its top; both mode branches make the
 * same call, so mode changes nothing.
 */
package app.actions;

import android.widget.ScrollView;

public final class ScrollTopRunnable implements Runnable {

    public final int mode;
    public final ScrollView scrollView;

    public ScrollTopRunnable(ScrollView scrollView, int mode) {
        this.mode = mode;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        switch (this.mode) { case 0:{ this.scrollView.smoothScrollTo(0, 0); } break; default:{ this.scrollView.smoothScrollTo(0, 0);} break; }
    }

}
