// Stand-in for the vlayout library (not served): one item a row.
package com.alibaba.android.vlayout.layout;

public class SingleLayoutHelper extends BaseLayoutHelper {
}
