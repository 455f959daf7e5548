/*
 * Collects ObjectAnimators across a chain of calls, grouped by the view that was current when each
 * was added, and plays them all at once when onStart or onEnd is called. viewStart marks where the
 * current view's group begins, so duration touches only that group. whenReady defers work until
 * the current view has a size.
 */
package com.dravaro.vp.xvideoplayerpro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A fluent animation of one or more views: each property call animates the current view,
 * andAnimate moves on to the next one, and onStart or onEnd plays them all together.
 */
public class ViewAnimation {

    public interface ReadyListener {
        void onReady(ViewAnimation animation);
    }

    /**
     * Holds the animators of every view in the chain, in the order they were added.
     */
    private final List<Animator> animators = new ArrayList<>();
    private View view;
    // The first of the current view's animators, which duration applies to.
    private int viewStart;

    private ViewAnimation(View view) {
        this.view = view;
    }

    public static ViewAnimation of(View view) {
        return new ViewAnimation(view);
    }

    /**
     * Returns the same object and changes nothing.
     */
    public ViewAnimation animate() {
        return this;
    }

    public ViewAnimation andAnimate(View next) {
        view = next;
        // If view A already has two animators, andAnimate(B) sets viewStart to 2, and a later
        // duration call touches only B's animators.
        viewStart = animators.size();
        return this;
    }

    public ViewAnimation translationYTo(float to) {
        // With a single value the animation starts from the property's value at start time.
        animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, to));
        return this;
    }

    public ViewAnimation translationYBetween(float from, float to) {
        // Both ends are given, so the view jumps to from before it moves.
        animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to));
        return this;
    }

    public ViewAnimation alpha(float to) {
        animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, to));
        return this;
    }

    /**
     * Applies only to the animators added since the last andAnimate; a call made before any
     * property call on the current view changes nothing, and animators left untouched keep
     * ObjectAnimator's default of 300 ms.
     */
    public ViewAnimation duration(long millis) {
        for (Animator animator : animators.subList(viewStart, animators.size()))
            animator.setDuration(millis);
        return this;
    }

    /**
     * Each call builds and starts a new set from the same animators, so a chain calls only one of
     * onStart and onEnd.
     */
    public void onStart(final Runnable callback) {
        play(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                callback.run();
            }
        });
    }

    public void onEnd(final Runnable callback) {
        play(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.run();
            }
        });
    }

    private void play(Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        // All the animators start together, whichever view each one moves.
        set.playTogether(animators);
        set.addListener(listener);
        set.start();
    }

    /**
     * Calls back once the view is laid out, so its size is known.
     */
    public void whenReady(final ReadyListener listener) {
        // Already laid out, so the listener runs right away instead of waiting for a layout.
        if (view.isLaidOut()) {
            listener.onReady(this);
            return;
        }
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removed first, so the listener runs only once even if the view is laid out
                // again.
                v.removeOnLayoutChangeListener(this);
                listener.onReady(ViewAnimation.this);
            }
        });
    }
}
