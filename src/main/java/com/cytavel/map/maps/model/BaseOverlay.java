package com.cytavel.map.maps.model;

import android.animation.ValueAnimator;

import com.cytavel.map.maps.interfaces.IAdaptor;
import com.cytavel.map.maps.model.animation.HLAnimation;
import com.cytavel.map.maps.model.animation.HLAnimationSet;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * BaseOverlay
 * <p>
 * A abstract class which represent basic object for every overlay
 * </p>
 *
 * @param <T> the type of final object
 * @param <E> the type of wrapper for this overlay
 */
public abstract class BaseOverlay<T extends BaseOverlay<T, E>, E extends IAdaptor<T>> {

  protected HLAnimation mAnimation;
  protected HLAnimation mRunningAnimation;
  protected final E wrapper;

  /**
   * The wrapper is linked back to this overlay before the subclass constructor body runs. The cast
   * to T relies on T being the concrete subclass.
   */
  public BaseOverlay(E e) {
    this.wrapper = e;
    this.wrapper.setHost((T) this);
  }

  /**
   * Recurses into sets. Anything that is not a value animator is cast to HLAnimationSet, so it
   * must be one. Children whose type this overlay does not support are skipped individually.
   */
  public void appendUpdateListenerForIt(@Nullable HLAnimation animation) {
    if (animation == null) {
      return;
    }
    HLAnimation.Type type = animation.getType();
    if (!isValidateAnimation(type)) {
      return;
    }
    if (animation.isValueAnimator()) {
      animation.addUpdateListener(generateUpdateListener(type));
    } else {
      HLAnimationSet animationSet = (HLAnimationSet) animation;
      for (HLAnimation childAnimation : animationSet.getAnimations()) {
        appendUpdateListenerForIt(childAnimation);
      }
    }
  }

  /**
   * Record current properties, which will change in animation.
   */
  public abstract void backup();

  @Nullable
  public abstract ValueAnimator.AnimatorUpdateListener generateUpdateListener(
      @Nullable HLAnimation.Type type);

  public abstract boolean isValidateAnimation(@Nonnull HLAnimation.Type type);

  public abstract String getId();

  public abstract OverlayType getOverlayType();

  /**
   * A null or unsupported animation clears the stored one. Listeners are attached to the result of
   * clone(), not to the caller's argument.
   */
  public void setAnimation(@Nullable HLAnimation animation) {
    if (animation == null || !isValidateAnimation(animation.getType())) {
      mAnimation = null;
    } else {
      mAnimation = animation.clone();
      appendUpdateListenerForIt(mAnimation);
    }
  }

  /**
   * Any running animation is cancelled first, even when the new one turns out to be null or
   * invalid.
   */
  public void startAnimation() {
    if (mRunningAnimation != null) {
      mRunningAnimation.getAnimator().cancel();
    }
    if (mAnimation == null || !isValidateAnimation(mAnimation.getType())) {
      return;
    }
    // backup() must come before start so that callbacks such as Circle's scale read the
    // pre-animation values.
    backup();
    mRunningAnimation = mAnimation;
    mRunningAnimation.getAnimator().start();
  }

  /**
   * end, cancel, pause and resume do nothing if no animation has been started.
   */
  public void endAnimation() {
    if (mRunningAnimation != null) {
      mRunningAnimation.getAnimator().end();
    }
  }

  public void cancelAnimation() {
    if (mRunningAnimation != null) {
      mRunningAnimation.getAnimator().cancel();
    }
  }

  public void pauseAnimation() {
    if (mRunningAnimation != null) {
      mRunningAnimation.getAnimator().pause();
    }
  }

  public void resumeAnimation() {
    if (mRunningAnimation != null) {
      mRunningAnimation.getAnimator().resume();
    }
  }

  /**
   * Indicates whether some other {@link Object} is "equal to" this one. The another object must be
   * a instance of this class and have same ID.
   *
   * @param other The reference object with which to compare.
   * @return {@code true} if this object is the same as the obj argument; {@code false} otherwise.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (other == null) {
      return false;
    }
    final Class<?> otherClass = other.getClass();
    // Equality requires the same runtime class and equal ids, so different overlay types never
    // match.
    if (otherClass == getClass()) {
      BaseOverlay that = (BaseOverlay) other;
      return Objects.equals(that.getId(), getId());
    }
    return false;
  }

}
