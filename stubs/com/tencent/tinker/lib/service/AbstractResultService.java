// Stand-in for Tencent Tinker's AbstractResultService (Tinker is not served): the service that is
// told the result of applying a patch.
package com.tencent.tinker.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AbstractResultService extends Service {

    public abstract void onPatchResult(boolean success, String patchVersion);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
