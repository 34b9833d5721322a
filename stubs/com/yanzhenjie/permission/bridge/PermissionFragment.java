// Stand-in for yanzhenjie AndPermission 2.x (not served): a headless fragment added to the
// calling activity that asks Android for permissions, or starts a page, and reports back.
package com.yanzhenjie.permission.bridge;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends Fragment {
    private static final int REQUEST = 0x5a;

    public interface ResultCallback {
        void onResult(List<String> denied);
    }

    public interface ComebackCallback {
        void onComeback();
    }

    private String[] permissions;
    private Intent intent;
    private ResultCallback resultCallback;
    private ComebackCallback comebackCallback;

    public static void requestPermissions(FragmentActivity activity, String[] permissions, ResultCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.resultCallback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    public static void startForResult(FragmentActivity activity, Intent intent, ComebackCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.intent = intent;
        fragment.comebackCallback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permissions != null) {
            requestPermissions(permissions, REQUEST);
        } else if (intent != null) {
            startActivityForResult(intent, REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < perms.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(perms[i]);
            }
        }
        finish();
        if (resultCallback != null) {
            resultCallback.onResult(denied);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
        if (comebackCallback != null) {
            comebackCallback.onComeback();
        }
    }

    private void finish() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
