/*
 * Passes a share failure to an XhsShareCallback through its onError, forwarding the code, HTTP
 * status, module and throwable on the main thread.
 */
package app.share;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xingin.xhssharesdk.callback.XhsShareCallback;

public final class ShareErrorReporter {
    
    @MainThread
    public static void reportShareError(
            XhsShareCallback callback,
            @NonNull String errorCode,
            int errorLevel,
            @Deprecated int httpStatus,
            @NonNull String module,
            @Nullable Throwable error) {
        // The callback must be non-null, or this call throws NullPointerException.
        callback.onError(errorCode, httpStatus, module, error);
    }
}
