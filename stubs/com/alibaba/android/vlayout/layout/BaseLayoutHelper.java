// Stand-in for the vlayout library (not served): keeps a helper's padding.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public abstract class BaseLayoutHelper extends LayoutHelper {
    protected int mPaddingLeft;
    protected int mPaddingTop;
    protected int mPaddingRight;
    protected int mPaddingBottom;

    public int getPaddingLeft() { return mPaddingLeft; }

    public void setPaddingLeft(int paddingLeft) { mPaddingLeft = paddingLeft; }

    public int getPaddingRight() { return mPaddingRight; }

    public void setPaddingRight(int paddingRight) { mPaddingRight = paddingRight; }

    public void setPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }
}
