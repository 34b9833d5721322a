// Stand-in for the vlayout library (not served): items one under another with a divider height.
package com.alibaba.android.vlayout.layout;

public class LinearLayoutHelper extends BaseLayoutHelper {
    private int dividerHeight;

    public void setDividerHeight(int dividerHeight) { this.dividerHeight = dividerHeight; }

    public int getDividerHeight() { return dividerHeight; }
}
