/*
 * Restarts an image view's animation whenever an animation it listens to ends, so the animation
 * plays in an endless loop. Every mode does the same thing, and the repeat and start callbacks do
 * nothing.
 */
package app.actions;

import android.view.animation.Animation;
import android.widget.ImageView;

public final class AnimationRestartListener implements Animation.AnimationListener {

    public final int mode;
    public final ImageView iv;
    public final Animation anim;

    public AnimationRestartListener(ImageView iv, Animation anim, int mode) {
        this.mode = mode;
        this.iv = iv;
        this.anim = anim;
    }

    private final void idleRepeat(Animation animation) {}

    private final void idleRepeatAlt(Animation animation) {}

    private final void idleStart(Animation animation) {}

    private final void idleStartAlt(Animation animation) {}

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The saved anim is started again from the end callback, so each run starts the next one.
        // Both branches make the same call.
        switch (this.mode) { case 0: { this.iv.startAnimation(this.anim); } break; default: { this.iv.startAnimation(this.anim); } break; }
    }
    @Override
    public final void onAnimationRepeat(Animation animation) {
        switch (this.mode) { case 0: {} break; default: {} break; }
    }
    @Override
    public final void onAnimationStart(Animation animation) {
        switch (this.mode) { case 0: {} break; default: {} break; }
    }
}
