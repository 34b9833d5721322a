// Stand-in for the Aliyun OSS Android SDK (not served): putObject sends the file with an HTTP PUT
// to the endpoint (bucket as host prefix, or as the first path segment for an IP or localhost
// endpoint), signed the OSS way (HMAC-SHA1 of the request with the STS token's secret);
// asyncPutObject does the same on a pool of maxConcurrentRequest threads.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OSSClient implements OSS {
    private static final String CONTENT_TYPE = "application/octet-stream";
    private final HttpUrl endpoint;
    private final OkHttpClient httpClient;
    private final ExecutorService executor;
    private OSSFederationCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSFederationCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        this.endpoint = HttpUrl.get(endpoint);
        this.credentialProvider = credentialProvider;
        ClientConfiguration c = conf == null ? new ClientConfiguration() : conf;
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(c.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(c.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(c.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .build();
        this.executor = Executors.newFixedThreadPool(Math.max(1, c.getMaxConcurrentRequest()));
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(PutObjectRequest request,
            OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        return new OSSAsyncTask<>(executor.submit(() -> {
            try {
                callback.onSuccess(request, putObject(request));
            } catch (ClientException e) {
                callback.onFailure(request, e, null);
            } catch (ServiceException e) {
                callback.onFailure(request, null, e);
            }
        }));
    }

    @Override
    public void updateCredentialProvider(OSSFederationCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        OSSFederationToken token = credentialProvider == null ? null : credentialProvider.getFederationToken();
        if (token == null) {
            throw new ClientException("no credentials", null);
        }
        String host = endpoint.host();
        boolean pathStyle = "localhost".equals(host) || host.matches("[0-9.]+");
        HttpUrl.Builder url = endpoint.newBuilder();
        if (pathStyle) {
            url.addPathSegment(request.getBucketName());
        } else {
            url.host(request.getBucketName() + "." + host);
        }
        HttpUrl target = url.addPathSegments(request.getObjectKey()).build();

        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        ObjectMetadata metadata = request.getMetadata();
        String md5 = metadata == null || metadata.getContentMD5() == null ? "" : metadata.getContentMD5();
        String toSign = "PUT\n" + md5 + "\n" + CONTENT_TYPE + "\n" + date + "\n"
                + "x-oss-security-token:" + token.getSecurityToken() + "\n"
                + "/" + request.getBucketName() + "/" + request.getObjectKey();
        Request.Builder http = new Request.Builder().url(target)
                .header("Date", date)
                .header("x-oss-security-token", token.getSecurityToken())
                .header("Authorization", "OSS " + token.getTempAK() + ":" + sign(token.getTempSK(), toSign))
                .put(RequestBody.create(MediaType.get(CONTENT_TYPE), new File(request.getUploadFilePath())));
        if (metadata != null && metadata.getExpirationTime() != null) {
            http.header("Expires", format.format(metadata.getExpirationTime()));
        }
        if (!md5.isEmpty()) {
            http.header("Content-MD5", md5);
        }
        try (Response response = httpClient.newCall(http.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new ServiceException(response.code(), response.message());
            }
            return new PutObjectResult(response.header("ETag"));
        } catch (IOException e) {
            throw new ClientException(e.getMessage(), e);
        }
    }

    private static String sign(String secret, String text) throws ClientException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new ClientException(e.getMessage(), e);
        }
    }
}
