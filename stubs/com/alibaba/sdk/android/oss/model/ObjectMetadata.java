// Stand-in for the Aliyun OSS Android SDK (not served): headers sent with an object.
package com.alibaba.sdk.android.oss.model;

import java.util.Date;

public class ObjectMetadata {
    private String contentMD5;
    private Date expirationTime;

    public Date getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(Date expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getContentMD5() {
        return contentMD5;
    }

    public void setContentMD5(String contentMD5) {
        this.contentMD5 = contentMD5;
    }
}
