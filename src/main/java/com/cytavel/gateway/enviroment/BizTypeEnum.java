package com.cytavel.gateway.enviroment;

/**
 * The gateway's business lines; each has its own client and its own path on the API host.
 */
public enum BizTypeEnum {
    PLATFORM("platform"),
    MARKETING("marketing"),
    HITCH("hitch"),
    LOCATION("location");

    private final String bizType;

    BizTypeEnum(String bizType) {
        this.bizType = bizType;
    }

    public String getBizType() {
        return bizType;
    }
}
