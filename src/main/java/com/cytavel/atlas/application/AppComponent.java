/*
 * Gives access to a lazily created main-thread executor and the user database accessor. It reports
 * login as a non-empty stored user token.
 */
package com.cytavel.atlas.application;

import android.text.TextUtils;

import com.cytavel.corebundle.executor.MainThread;
import com.cytavel.corebundle.executor.impl.MainThreadImpl;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.dbbundle.accessor.inter.UserDBAccessor;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class AppComponent {

    public MainThread mainThread;

    public MainThread getMainThread() {
        if (mainThread == null) {
            mainThread = new MainThreadImpl();
        }
        return mainThread;
    }

    public UserDBAccessor getUserDbAccessor() {
        return DBAccessor.getInstance().getUserAccessor();
    }

    public UserDBAccessor getUserInfo() {
        return getUserDbAccessor();
    }

    public boolean isLogin() {
        // A null or empty token counts as logged out.
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getUserToken());
    }
}
