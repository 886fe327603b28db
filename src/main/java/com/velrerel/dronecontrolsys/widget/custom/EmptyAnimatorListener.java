/*
 * Gives Animator listeners no-op cancel and repeat callbacks, leaving subclasses to implement only
 * start and end.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.animation.Animator;

public abstract class EmptyAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationCancel(Animator animation) {}
    @Override
    public void onAnimationRepeat(Animator animation) {}

}
