/*
 * Wraps another BleLockStrategy, keeping it in a public field, while itself implementing the same
 * interface.
 */
package com.syvoro.blelibrary.newble;

import com.syvoro.blelibrary.newble.strategy.BleLockStrategy;

public class BleHelper implements BleLockStrategy {
    public BleLockStrategy strategy;

    public BleHelper(BleLockStrategy strategy) {
        this.strategy = strategy;
    }
}
