package com.cytavel.library.lego.engine.v1

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager

/**
 * vlayout 引擎的总适配器，按顺序拼接各卡片的 CardAdapterDelegateV1
 */
internal class LayoutAdapterV1(layoutManager: VirtualLayoutManager) : DelegateAdapter(layoutManager, false)
