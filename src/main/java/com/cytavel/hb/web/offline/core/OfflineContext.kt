package com.cytavel.hb.web.offline.core

import android.content.Context
import com.cytavel.hb.web.offline.HbWebOfflineConfig

class OfflineContext(val context: Context, val config: HbWebOfflineConfig)
