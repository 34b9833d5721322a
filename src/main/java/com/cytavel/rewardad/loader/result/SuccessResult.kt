package com.cytavel.rewardad.loader.result

import com.cytavel.rewardad.AdSlot

// 成功结果，携带广告位和广告
class SuccessResult(
    val adSlot: AdSlot,
    val ad: HBRewardVideoAd
)
