/*
 * Wraps an Android property Animator with an animation kind and two colour-fade flags. The alpha,
 * rotate, scale and translate factories each build a ValueAnimator over one named property holder
 * and tag it with the matching kind. The set kind instead holds an AnimatorSet, and only the other
 * kinds accept per-frame update listeners. Duration, interpolator and plain listeners go straight
 * to the wrapped animator. clone gives the copy its own animator: value kinds clone theirs, while
 * the set kind gets a fresh, empty AnimatorSet that a subclass refills.
 */
package com.cytavel.map.maps.model.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.util.Log;

import androidx.annotation.FloatRange;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.utils.overlay.LatLngEvaluator;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 *
 * 动画
 *
 */
public class HLAnimation implements Cloneable {

    /**
     * Kept non-final and protected so clone can swap in a fresh animator on the shallow copy;
     * subclasses reach it through getAnimator.
     */
    protected Animator mAnimator;
    private final Type mType;
    /**
     * Computed once from the type. Callers must pair TYPE_SET with an AnimatorSet and every other
     * type with a ValueAnimator, because addUpdateListener casts on this flag alone.
     */
    private final boolean mIsValueAnimator;

    /**
     * Both flags start true, are only read back through the getters, and carry over unchanged to
     * clones through the shallow copy.
     */
    private boolean mChangeFillColor = true;
    private boolean mChangeStrokeColor = true;

    public HLAnimation(@Nonnull final Animator animator, @Nonnull final Type type) {

        Preconditions.checkNotNull(animator);
        Preconditions.checkNotNull(type);

        mAnimator = animator;
        mType = type;
        mIsValueAnimator = type != Type.TYPE_SET;
    }

    /**
     * 创建透明度动画。
     */
    public static HLAnimation forAlpha(@FloatRange(from = 0, to = 1)final float startValue,
                                       @FloatRange(from = 0, to = 1) final float endValue) {

        // The holder name is the key under which ValueAnimator.getAnimatedValue(String) returns
        // the current value during updates; the 0 to 1 range is only annotated, not checked.
        final PropertyValuesHolder p = PropertyValuesHolder.ofFloat("alpha", startValue, endValue);
        return new HLAnimation(ValueAnimator.ofPropertyValuesHolder(p), Type.TYPE_ALPHA);
    }

    /**
     * 创建角度动画。
     */
    public static HLAnimation forRotate(final float startDegree,
                                        final float endDegree) {

        // Degrees are interpolated linearly without wrapping, so 350 to 10 runs backwards through
        // 180 instead of crossing 0.
        final PropertyValuesHolder p = PropertyValuesHolder.ofFloat("degree", startDegree, endDegree);
        return new HLAnimation(ValueAnimator.ofPropertyValuesHolder(p), Type.TYPE_ROTATE);
    }

    /**
     * 创建缩放动画。
     */
    public static HLAnimation forScale(@Nonnegative final float startScale,
                                       @Nonnegative final float endScale) {

        // Nonnegative is only an annotation; negative scales reach the animator unchecked.
        final PropertyValuesHolder p = PropertyValuesHolder.ofFloat("scale", startScale, endScale);
        return new HLAnimation(ValueAnimator.ofPropertyValuesHolder(p), Type.TYPE_SCALE);
    }

    /**
     * 创建平移动画。
     */
    public static HLAnimation forTranslate(@Nonnull final LatLng fromValue,
                                           @Nonnull final LatLng toValue) {

        Preconditions.checkNotNull(fromValue);
        Preconditions.checkNotNull(toValue);

        // ofObject needs an evaluator for a non-numeric type, so LatLngEvaluator supplies the
        // in-between LatLng values.
        final PropertyValuesHolder p = PropertyValuesHolder.ofObject("latlng", new LatLngEvaluator(), fromValue, toValue);

        return new HLAnimation(ValueAnimator.ofPropertyValuesHolder(p), Type.TYPE_TRANSLATE);
    }

    /**
     * 添加动画监听。
     */
    public void addListener(@Nullable final Animator.AnimatorListener listener) {

        // For a set, these start and end callbacks belong to the set as a whole, not to each
        // child.
        mAnimator.addListener(listener);
    }

    /**
     * 添加动画更新监听。
     */
    public void addUpdateListener(@Nullable final ValueAnimator.AnimatorUpdateListener listener) {
        // AnimatorSet has no update listeners, so for a set the listener is logged and dropped
        // rather than causing an exception.
        if (isValueAnimator()) {
            ((ValueAnimator) mAnimator).addUpdateListener(listener);
        } else {
            Log.e("HLMap", "Cannot set AnimatorUpdateListener for AnimatorSet.");
        }

    }

    /**
     * 获取属性动画对象。
     */
    public Animator getAnimator() {
        return mAnimator;
    }

    /**
     * 获取动画持续时间。
     */
    public long getDuration() {
        return mAnimator.getDuration();
    }

    /**
     * 获取动画插值器。
     */
    public TimeInterpolator getInterpolator() {
        return mAnimator.getInterpolator();
    }

    /**
     * 获取动画类型。
     */
    public Type getType() {
        return mType;
    }

    /**
     * 是否渐变填充颜色。
     */
    public boolean isChangeFillColor() {
        return mChangeFillColor;
    }

    /**
     * 是否渐变边界线颜色。
     */
    public boolean isChangeStrokeColor() {
        return mChangeStrokeColor;
    }

    /**
     * 是否是值动画。
     */
    public boolean isValueAnimator() {
        return mIsValueAnimator;
    }

    /**
     * 设置是否渐变填充颜色。
     */
    public void setChangeFillColor(final boolean enable) {
        mChangeFillColor = enable;
    }

    /**
     * 设置是否渐变边界线颜色。
     */
    public void setChangeStrokeColor(final boolean enable) {
        mChangeStrokeColor = enable;
    }

    /**
     * 设置动画持续时间。
     */
    public void setDuration(final long durationMs) {
        // ValueAnimator and AnimatorSet both throw IllegalArgumentException for a negative
        // duration; on a set, the value also applies to every child.
        mAnimator.setDuration(durationMs);
    }

    /**
     * 设置动画插值器。
     */
    public void setInterpolator(final TimeInterpolator interpolator) {
        mAnimator.setInterpolator(interpolator);
    }

    @Override
    @Nonnull
    public HLAnimation clone() {
        try {
            // Object.clone copies fields shallowly, so type, flags and colour settings carry over
            // and only mAnimator must be replaced to avoid sharing it.
            final HLAnimation clone = (HLAnimation) super.clone();
            if (mType == Type.TYPE_SET) {
                // A set's children are not copied here. The copy starts with an AnimatorSet that has
                // no children but keeps the duration, interpolator and listeners, and
                // HLAnimationSet.clone re-adds cloned children.
                final AnimatorSet set = new AnimatorSet();
                // AnimatorSet reports -1 when no duration was set; skipping that case leaves the
                // copy unset, so children keep their own durations.
                if (mAnimator.getDuration() >= 0) {
                    set.setDuration(mAnimator.getDuration());
                }
                set.setInterpolator(mAnimator.getInterpolator());
                if (mAnimator.getListeners() != null) {
                    for (Animator.AnimatorListener listener : mAnimator.getListeners()) {
                        set.addListener(listener);
                    }
                }
                clone.mAnimator = set;
            } else {
                // ValueAnimator.clone copies the value holders along with the listeners and update
                // listeners.
                clone.mAnimator = mAnimator.clone();
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch cannot be reached.
            throw new AssertionError();
        }

    }

    /**
     * 动画类型
     */
    public enum Type {
        /**
         * 透明度动画。
         */
        TYPE_ALPHA,

        /**
         * 旋转动画。
         */
        TYPE_ROTATE,

        /**
         * 缩放动画。
         */
        TYPE_SCALE,

        /**
         * 平移动画。
         */
        TYPE_TRANSLATE,

        /**
         * 组合动画。
         */
        TYPE_SET
    }
}
