/*
 * Performs downloads and plain HTTP requests with java.net URL connections. addDownload opens the
 * stream first, then builds a target path inside the request's download directory. It refuses
 * names that resolve outside that directory and reuses a file that already exists. Otherwise it
 * copies the stream into a newly created file and reports the outcome through the callback.
 * httpRequest hands the open response stream to the caller without reading it.
 */
package com.mpaas.mriver.integration.proxy;

import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class NebulaTransportService implements RVTransportService {

    private static final String TAG = "AriverInt:NebulaTransportService";
    /**
     * Milliseconds, applied separately to connecting and to reads.
     */
    private static final int TIMEOUT = 10000;

    @Override
    public void addDownload(RVDownloadRequest request, RVDownloadCallback callback) {
        InputStream content = null;
        try {
            String downloadUrl = request.getDownloadUrl();

            URL url = new URL(downloadUrl);

            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            content = connection.getInputStream();

            String fileName = request.getDownloadFileName();
            if (fileName == null || "".equals(fileName.trim())) {
                fileName = request.getDownloadUrl().substring(request.getDownloadUrl().lastIndexOf("/"));
            } else {
                fileName = "/" + fileName;
            }
            String path = FileUtils.combinePath(request.getDownloadDir(), fileName);
            RVLogger.d(TAG, "path:" + path);
            // A name like "../x" resolves outside the directory, so the request fails with code 2
            // before anything is written.
            if (!isInsideDir(request.getDownloadDir(), path)) {
                IOUtils.closeQuietly(content);
                callback.onFailed(path, 2, "invalid download file name");
                return;
            }
            // An existing file counts as finished; it is neither downloaded again nor checked.
            if (FileUtils.exists(new File(path))) {
                IOUtils.closeQuietly(content);
                callback.onFinish(path);
                return;
            }
            boolean created = FileUtils.create(path);
            if (!created) {
                IOUtils.closeQuietly(content);
                callback.onFailed(path, 2, "create download file failed");
                return;
            }

            byte[] buf = IOUtils.getBuf(1024);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(path);

                // write the inputStream to a FileOutputStream
                int read = 0;
                while ((read = content.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, read);
                }

                callback.onFinish(path);
            } catch (Exception e) {
                RVLogger.e(TAG, "input error" + e);
                // Code 1 marks failures during the copy; code 2 is used for failures before
                // copying and in the outer catch.
                callback.onFailed(path, 1, e.getMessage());
            } finally {
                // On success and failure alike, the pooled buffer goes back and both streams are
                // closed.
                IOUtils.returnBuf(buf);
                IOUtils.closeQuietly(fileOutputStream);
                IOUtils.closeQuietly(content);
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, "download app exception." + e);
            callback.onFailed(null, 2, e.getMessage());
        }
    }

    /**
     * Compares canonical paths, so "." and ".." are resolved first. The trailing separator stops
     * "/d/dl2/x" from matching the directory "/d/dl". A null dir is treated as "", which resolves
     * to the working directory.
     */
    private static boolean isInsideDir(String dir, String path) throws IOException {
        String base = new File(dir == null ? "" : dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    @Override
    public RVHttpResponse httpRequest(RVHttpRequest request) {
        RVHttpResponse rvHttpResponse;
        try {
            String destUrl = request.getUrl();
            HttpURLConnection connection = (HttpURLConnection)new URL(destUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // For error statuses HttpURLConnection throws from getInputStream, so those requests
            // end in the catch and return null. On success the stream is left open for whoever
            // consumes the response.
            InputStream inputStream = connection.getInputStream();
            rvHttpResponse = new RVHttpResponse();
            rvHttpResponse.setResStream(inputStream);
            rvHttpResponse.setStatusCode(connection.getResponseCode());
            rvHttpResponse.setHeaders(connection.getHeaderFields());
            return rvHttpResponse;
        } catch (Throwable e) {
            RVLogger.e(TAG, "download app exception." + e);
            return null;
        }
    }

}
