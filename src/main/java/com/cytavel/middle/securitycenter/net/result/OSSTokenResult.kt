package com.cytavel.middle.securitycenter.net.result

/**
 * An STS upload token; [expiration] in epoch milliseconds. [endpoint] and [bucketName] say where
 * a vehicle video goes.
 */
class OSSTokenResult(
    var accessKeyId: String = "",
    var accessKeySecret: String = "",
    var securityToken: String = "",
    var expiration: Long = 0,
    var endpoint: String? = null,
    var bucketName: String? = null
)
