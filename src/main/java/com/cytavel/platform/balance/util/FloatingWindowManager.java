package com.cytavel.platform.balance.util;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 判断页面上是否有正在显示的弹窗（DialogFragment）
 */
public final class FloatingWindowManager {

    private FloatingWindowManager() {
    }

    public static boolean hasShowingWindow(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return false;
        }
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFloatingWindowExist(Activity activity) {
        return hasShowingWindow(activity);
    }
}
