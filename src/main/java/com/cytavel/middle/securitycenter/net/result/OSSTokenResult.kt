package com.cytavel.middle.securitycenter.net.result

/** An upload token; [expiration] in epoch milliseconds. */
class OSSTokenResult(var expiration: Long = 0)
