/*
 * Watches the external images media store and reports new screenshots to a listener. After
 * register, each change runs onChange, which queries the images and compares the row count with
 * lastImageCount. It passes the newest entry to notifyScreenShot only when that entry was added
 * within 1.5 seconds and its path contains "screenshot". unregister removes the observer again.
 */
package com.cytavel.bundlelibrary.web.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 截图监听
 * */
public class ScreenshotContentObserver extends ContentObserver {
  public Context context;
  public int     lastImageCount;
  public OnScreenShotListener screenShotListener;

  public ScreenshotContentObserver(Context context) {
    // With no Handler, onChange is called on the thread that delivers the notification instead of
    // being posted to a Looper. The listener may therefore run off the main thread.
    super(null);
    this.context = context;
  }





  /**
   * 处理截图逻辑
   */
  public final void   notifyScreenShot(String path){
    if (screenShotListener!=null){
      screenShotListener.onChange(path);
    }
  }




  /**
   * 判断 截图 1.5 s时间内
   */
  public final boolean  isRecent(long createTime) {
    // DATE_ADDED is in seconds, so it is scaled to milliseconds. An image added at 1,000,000 s,
    // checked at 1,000,001,200 ms, gives a gap of 1200, which is under 1500 and so counts as
    // recent.
    return System.currentTimeMillis() - createTime * 1000 < 1500;
  }

  /**
   * 判断 路径是否包含 screenshot 关键字
   */
  public final boolean  isScreenshotPath(String path) {
    // Lower-casing lets names such as "Screenshot_1.png" match. A null path throws here, and
    // onChange catches it.
    String str = path.toLowerCase();
    return str.contains("screenshot");
  }

  public void register() {
    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    // notifyForDescendants is true, so changes reported only on descendant URIs also trigger
    // onChange.
    context.getContentResolver().registerContentObserver(uri, true, this);
  }

  public void unregister() {
    context.getContentResolver().unregisterContentObserver(this) ;
  }

  @Override
  public void onChange(boolean selfChange) {
    super.onChange(selfChange);
    String[] projection = {
        MediaStore.Images.ImageColumns.DATE_ADDED,
        MediaStore.Images.ImageColumns.DATA,
    };
    Cursor cursor = null;
    try {
      // Sorting by DATE_MODIFIED descending puts the most recently modified image in the first
      // row, which is the only row examined.
      cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
      if (cursor != null) {
        int count = cursor.getCount();
        // Reports only on the first check or when the count exceeds the last stored one. The count
        // also follows deletions: after 10 then 8 rows, a new image at 9 is reported.
        if (lastImageCount == 0 || lastImageCount < count) {
          lastImageCount = count;
          if (cursor.moveToFirst()) {
            String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            if (isRecent(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED))) && isScreenshotPath(data)){
              notifyScreenShot(data);
            }
          }
        } else {
          lastImageCount = count;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  public interface OnScreenShotListener{
    void onChange(String paths);
  }
}
