/*
 * Runnable that starts the entrance animation for the stored item when it runs.
 */
package com.cytavel.mapbundle.cover.marker;

class MarkerAnimationRunnable implements Runnable {

    public final MarkerItem item;

    public MarkerAnimationRunnable(MarkerItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        // Reads item.marker when run, not when the runnable is built, so it picks up a marker
        // assigned later.
        MarkerItem.runAnimation(item, item.marker);
    }
}
