package com.cytavel.library.lego.engine.v1.layout

import com.alibaba.android.vlayout.layout.LinearLayoutHelper

class SafeLinearLayoutHelper : LinearLayoutHelper()
