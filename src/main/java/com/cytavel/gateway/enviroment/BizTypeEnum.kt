package com.cytavel.gateway.enviroment

/**
 * The gateway's business lines; each has its own client and its own path on the API host.
 */
enum class BizTypeEnum(val bizType: String) {
    PLATFORM("platform"),
    MARKETING("marketing"),
    HITCH("hitch"),
    LOCATION("location")
}
