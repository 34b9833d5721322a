package com.cytavel.sparrow.ads.base;

import com.cytavel.sparrow_gateway.bases.BaseSparrowService;

/** The base of the ad bundle's sparrow services. */
public class HBAdsBaseSparrowService extends BaseSparrowService {
}
