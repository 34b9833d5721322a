package com.cytavel.transactorlibrary.modulebridge.kernal.navigator;

import android.content.Context;
import android.os.Bundle;

/**
 * A module's way in: opens the screen of an action it registered, or answers a request.
 */
public interface Navigator {
    void start(Context context, String action);

    void start(Context context, String action, Bundle bundle);

    void start(Context context, String action, Bundle bundle, int flags);

    /** False when the module does not handle the action. */
    boolean requestRemote(Context context, String action, Bundle bundle, IRespones respones);
}
