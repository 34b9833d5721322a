package com.cytavel.bundlelibrary.share.base.model.entity;

/** A ride's share: the ride and its bike. */
public class RideSharePro extends SharePro {

    private String bikeType;
    private String rideGuid;
    private String createTime;

    public String getBikeType() {
        return bikeType;
    }

    public String getRideGuid() {
        return rideGuid;
    }

    public String getCreateTime() {
        return createTime;
    }
}
