// Stand-in for the Aliyun OSS Android SDK (not served): hands the client an STS token.
package com.alibaba.sdk.android.oss.common.auth;

public abstract class OSSFederationCredentialProvider {
    public abstract OSSFederationToken getFederationToken();
}
