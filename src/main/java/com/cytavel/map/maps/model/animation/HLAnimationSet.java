/*
 * Groups animations that start together: each added child's animator joins the wrapped AnimatorSet
 * through playTogether, and the child is also kept in a list. clone gets an empty set from the
 * parent, then adds a clone of each child so nothing is shared.
 */
package com.cytavel.map.maps.model.animation;

import android.animation.AnimatorSet;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 *
 * 动画集合。
 *
 */
public class HLAnimationSet extends HLAnimation {

    /**
     * getAnimations returns this live list; editing it directly does not change the AnimatorSet.
     */
    private ArrayList<HLAnimation> mAnimations = new ArrayList<>();

    public HLAnimationSet() {
        super(new AnimatorSet(), Type.TYPE_SET);
    }

    /**
     * 添加动画。
     */
    public void addAnimation(@Nonnull final HLAnimation animation) {

        Preconditions.checkNotNull(animation);

        mAnimations.add(animation);

        ((AnimatorSet) getAnimator()).playTogether(animation.getAnimator());
    }

    /**
     * 获取动画集合。
     */
    public ArrayList<HLAnimation> getAnimations() {
        return mAnimations;
    }

    @NonNull
    @Override
    public HLAnimationSet clone() {
        final HLAnimationSet clone = (HLAnimationSet) super.clone();
        // Replaces the list the shallow copy still shares, so the re-added clones do not land in
        // the original's list.
        clone.mAnimations = new ArrayList<>(mAnimations.size());

        for (final HLAnimation animation: mAnimations) {
            clone.addAnimation(animation.clone());
        }

        return clone;
    }
}
