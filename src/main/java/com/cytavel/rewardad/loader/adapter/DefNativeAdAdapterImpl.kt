/*
 * Holds an AdSlot and implements INativeAdAdapter, which declares no members.
 */
package com.cytavel.rewardad.loader.adapter

import com.cytavel.rewardad.AdSlot

class DefNativeAdAdapterImpl(private val adSlot: AdSlot) : INativeAdAdapter
