// Stand-in for the vlayout library (not served): a layout helper only keeps the layout settings
// its adapter was given; VirtualLayoutManager places the items.
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
}
