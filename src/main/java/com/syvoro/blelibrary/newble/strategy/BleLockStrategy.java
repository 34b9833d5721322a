/*
 * Empty interface implemented by BleForthNotifyOpenLock.
 */
package com.syvoro.blelibrary.newble.strategy;

public interface BleLockStrategy {
}
