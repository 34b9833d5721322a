// Stand-in for yanzhenjie AndPermission 2.x (not served): shown before asking again for permissions
// the user refused once; the executor goes on with the request or cancels it.
package com.yanzhenjie.permission;

import android.content.Context;

public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
