// Stand-in for the vlayout library (not served): keeps the lane count and gaps of a staggered grid.
package com.alibaba.android.vlayout.layout;

public class StaggeredGridLayoutHelper extends BaseLayoutHelper {
    private int lane = 1;
    private int hGap;
    private int vGap;

    public int getLane() { return lane; }

    public void setLane(int lane) { this.lane = lane; }

    public void setHGap(int hGap) { this.hGap = hGap; }

    public void setVGap(int vGap) { this.vGap = vGap; }

    /** Called by users through reflection after scrolling; nothing to re-lay out in a single list. */
    private void checkForGaps() {
    }
}
