// Stand-in for yanzhenjie AndPermission 2.x (not served): the result callback of a request.
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
