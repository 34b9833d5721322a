package com.cytavel.rewardad.loader.adapter

import android.content.Context
import com.cytavel.rewardad.loader.BaseLifecycle

/**
 * 广告加载库对接代理基类
 */
abstract class BaseRewardVideoAdAdapter(context: Context) : BaseLifecycle(context), IRewardVideoAdapter
