package com.cytavel.bundlelibrary.util.download;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.cytavel.bundlelibrary.business.main.appresource.AppResourceHelper;
import com.cytavel.bundlelibrary.notification.NotificationHelper;
import com.cytavel.filedownload.library_filedownload.FileDownLoadManager;
import com.cytavel.filedownload.library_filedownload.listener.HBDownloadTaskListener1;
import com.cytavel.okdownload.DownloadTask;
import com.cytavel.okdownload.core.cause.EndCause;
import com.cytavel.okdownload.core.cause.ResumeFailedCause;
import com.cytavel.okdownload.core.listener.assist.Listener1Assist;

import java.io.File;

/**
 * Downloads a file (an update package) into the app's download folder, with a notification that
 * shows the progress and then whether it finished.
 */
public class DownloadFileCommandImpl {
    private final Context context;
    private final String title;
    private final String content;
    private final String saveFileName;
    private final String url;
    private final int notificationId;

    public DownloadFileCommandImpl(Context context, String title, String content, String saveFileName, String url) {
        this.context = context.getApplicationContext();
        this.title = title;
        this.content = content;
        this.saveFileName = saveFileName;
        this.url = url;
        this.notificationId = url == null ? 0 : url.hashCode();
    }

    public void execute() {
        if (url == null || url.isEmpty()) {
            return;
        }
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        FileDownLoadManager.getInstance().start(dir, url, saveFileName, new HBDownloadTaskListener1() {
            @Override
            public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
                showProgress(content, 0, true);
            }

            @Override
            public void retry(DownloadTask task, ResumeFailedCause cause) {
            }

            @Override
            public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            }

            @Override
            public void progress(DownloadTask task, long currentOffset, long totalLength) {
                showProgress(content, totalLength > 0 ? (int) (currentOffset * 100 / totalLength) : 0, totalLength <= 0);
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
                showProgress(cause == EndCause.COMPLETED ? "下载完成" : "下载失败", -1, false);
            }
        }, false);
    }

    /** progress -1: no progress bar. */
    private void showProgress(String text, int progress, boolean indeterminate) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.getChannelId())
                .setSmallIcon(AppResourceHelper.getInstance().getSmallIconRes())
                .setContentTitle(title)
                .setContentText(text)
                .setOnlyAlertOnce(true);
        if (progress >= 0) {
            builder.setProgress(100, progress, indeterminate).setOngoing(true);
        } else {
            builder.setAutoCancel(true);
        }
        manager.notify(notificationId, builder.build());
    }
}
