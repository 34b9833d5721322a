// Stand-in for the vlayout library (not served): keeps the span count, gaps and span lookup.
package com.alibaba.android.vlayout.layout;

public class GridLayoutHelper extends BaseLayoutHelper {
    private int spanCount;
    private int hGap;
    private int vGap;
    private boolean autoExpand = true;
    private SpanSizeLookup spanSizeLookup;

    public GridLayoutHelper(int spanCount) { this.spanCount = spanCount; }

    public int getSpanCount() { return spanCount; }

    public void setHGap(int hGap) { this.hGap = hGap; }

    public void setVGap(int vGap) { this.vGap = vGap; }

    public void setAutoExpand(boolean autoExpand) { this.autoExpand = autoExpand; }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) { this.spanSizeLookup = spanSizeLookup; }

    public abstract static class SpanSizeLookup {
        private int startPosition;

        public abstract int getSpanSize(int position);

        public int getStartPosition() { return startPosition; }

        public void setStartPosition(int startPosition) { this.startPosition = startPosition; }
    }
}
