package com.cytavel.ads.dataservice.model

/**
 * The ads server's answer: the ads of each position asked for.
 */
class HBAdContent : HBAdMetricsBean()
