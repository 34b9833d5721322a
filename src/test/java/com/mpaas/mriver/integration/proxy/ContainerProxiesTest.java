package com.mpaas.mriver.integration.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVMultimediaProxy;
import com.mpaas.mriver.resource.api.util.MRAppUtil;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.remotedebug.core.RVRemoteDebugProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The app's proxies reach the container through its registry and do their work there. */
@RunWith(RobolectricTestRunner.class)
public class ContainerProxiesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final String[] result = new String[2];

    private void download(String url, String dir, String name) {
        RVDownloadRequest request = new RVDownloadRequest();
        request.setDownloadUrl(url);
        request.setDownloadDir(dir);
        request.setDownloadFileName(name);
        RVProxy.get(RVTransportService.class).addDownload(request, new RVDownloadCallback() {
            @Override
            public void onFinish(String savePath) {
                result[0] = savePath;
            }

            @Override
            public void onFailed(String savePath, int errorCode, String errorMsg) {
                result[1] = errorCode + ":" + errorMsg;
            }
        });
    }

    @Test
    public void remoteDebugFollowsTheContainerConfig() {
        RVRemoteDebugProxy debug = RVProxy.get(RVRemoteDebugProxy.class);
        assertTrue(debug.supportRemoteDebug("2021001"));
        assertNull(debug.getRemoteDebugWebSocketUrl("2021001", "https://example.invalid/"));
    }

    @Test
    public void aDownloadIsSavedInItsFolderAndANameLeavingItIsRefused() throws Exception {
        File source = folder.newFile("pkg.amr");
        Files.write(source.toPath(), "offline".getBytes(StandardCharsets.UTF_8));
        File dir = folder.newFolder("apps");

        download(source.toURI().toString(), dir.getPath(), "app.amr");
        assertEquals(new File(dir, "app.amr").getPath(), result[0]);
        assertEquals("offline", new String(Files.readAllBytes(new File(dir, "app.amr").toPath()), StandardCharsets.UTF_8));

        download(source.toURI().toString(), dir.getPath(), "../escape.amr");
        assertEquals("2:invalid download file name", result[1]);
    }

    @Test
    public void fileIdsResolveAndTheAppFolderFollowsTheSaveWhiteList() throws Exception {
        RVMultimediaProxy media = RVProxy.get(RVMultimediaProxy.class);
        assertTrue(media.saveIdWithPath("apml1", "/sdcard/a.png"));
        assertEquals("/sdcard/a.png", media.decodeLocalIdToPath("apml1"));
        assertEquals("apml1", media.encodePathToLocalId("/sdcard/a.png"));

        RVFileAbilityProxy files = RVProxy.get(RVFileAbilityProxy.class);
        String inApp = new File(MRAppUtil.getAppContext().getFilesDir(), "x/b.txt").getCanonicalPath();
        RVConfigService saved = RVProxy.get(RVConfigService.class);
        try {
            RVProxy.set(RVConfigService.class, (key, def) -> "ta_saveFile_whiteList".equals(key) ? "[\"/files/ok/\"]" : def);
            assertFalse(files.hasFolderPermission(inApp));
            assertTrue(files.hasFolderPermission(inApp.replace("/x/", "/ok/")));
            assertTrue(files.hasFolderPermission(folder.getRoot().getPath()));
        } finally {
            RVProxy.set(RVConfigService.class, saved);
        }
    }
}
