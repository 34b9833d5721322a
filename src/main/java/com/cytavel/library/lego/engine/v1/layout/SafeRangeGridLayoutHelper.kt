package com.cytavel.library.lego.engine.v1.layout

import com.alibaba.android.vlayout.layout.RangeGridLayoutHelper

class SafeRangeGridLayoutHelper(spanCount: Int) : RangeGridLayoutHelper(spanCount)
