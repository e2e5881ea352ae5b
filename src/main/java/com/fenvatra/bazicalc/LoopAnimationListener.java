/*
 * Listens to one animation and, when it ends, starts another stored animation on the stored view;
 * pulseView pairs it with LoopAnimationListenerAlt so enlarge and shrink keep handing over to each
 * other.
 */
package com.fenvatra.bazicalc;

import android.view.animation.Animation;
import android.widget.ImageView;

public final class LoopAnimationListener implements Animation.AnimationListener {
    public final ImageView imageView;
    public final Animation animation;

    public LoopAnimationListener(ImageView imageView, Animation animation) {
        this.imageView = imageView;
        this.animation = animation;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Starts the stored animation, not the one that just ended.
        imageView.startAnimation(this.animation);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
