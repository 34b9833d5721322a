// Stand-in for the vlayout library (not served): a grid whose first range may span the row.
package com.alibaba.android.vlayout.layout;

public class RangeGridLayoutHelper extends GridLayoutHelper {
    public RangeGridLayoutHelper(int spanCount) { super(spanCount); }
}
