// Stand-in for the vlayout library (not served): keeps the sticky offset.
package com.alibaba.android.vlayout.layout;

public class StickyLayoutHelper extends BaseLayoutHelper {
    private int offset;

    public void setOffset(int offset) { this.offset = offset; }
}
