package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows a page fragment in a container, tagged by its class name (or the given tag): an existing
 * one is shown again, else one is made and added, or, with replace, put in place of the
 * container's content; the others shown in the container are hidden. hideFragment hides the
 * fragment of a tag.
 */
public class FragmentManagementUtil {

    public static Fragment showFragment(Context context, FragmentManager manager, int containerId,
                                        Class<? extends Fragment> fragmentClass, boolean replace) {
        return showFragment(context, manager, containerId, fragmentClass, null, null, replace);
    }

    public static Fragment showFragment(Context context, FragmentManager manager, int containerId,
                                        Class<? extends Fragment> fragmentClass, String tag, Bundle args,
                                        boolean replace) {
        String fragmentTag = TextUtils.isEmpty(tag) ? fragmentClass.getCanonicalName() : tag;
        Fragment fragment = manager.findFragmentByTag(fragmentTag);
        FragmentTransaction transaction = manager.beginTransaction();
        if (fragment == null) {
            fragment = manager.getFragmentFactory().instantiate(context.getClassLoader(), fragmentClass.getName());
            if (args != null) {
                fragment.setArguments(args);
            }
            if (replace) {
                transaction.replace(containerId, fragment, fragmentTag);
            } else {
                transaction.add(containerId, fragment, fragmentTag);
            }
        } else {
            transaction.show(fragment);
        }
        for (Fragment shown : manager.getFragments()) {
            if (shown != fragment && shown.getId() == containerId && !shown.isHidden()) {
                transaction.hide(shown);
            }
        }
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    public static void hideFragment(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null && !fragment.isHidden()) {
            manager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }
}
