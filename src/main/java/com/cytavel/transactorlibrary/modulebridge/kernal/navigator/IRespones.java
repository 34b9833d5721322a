package com.cytavel.transactorlibrary.modulebridge.kernal.navigator;

import android.os.Bundle;

/** The answer to a module's remote request: its data, or what went wrong. */
public interface IRespones {
    void onResponse(Bundle data, String error);
}
