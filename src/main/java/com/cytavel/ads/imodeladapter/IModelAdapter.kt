package com.cytavel.ads.imodeladapter

/**
 * The data model adapter an advertiser registers for its creatives.
 */
interface IModelAdapter
