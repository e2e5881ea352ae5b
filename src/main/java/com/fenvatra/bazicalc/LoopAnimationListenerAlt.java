/*
 * Starts the stored animation on the view each time the animation it listens to ends; pulseView
 * attaches it to the shrink animation, so shrinking hands over to enlarging.
 */
package com.fenvatra.bazicalc;

import android.view.animation.Animation;
import android.widget.ImageView;

public final class LoopAnimationListenerAlt implements Animation.AnimationListener {
    public final ImageView view;
    public final Animation animation;

    public LoopAnimationListenerAlt(ImageView view, Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.startAnimation(this.animation);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
