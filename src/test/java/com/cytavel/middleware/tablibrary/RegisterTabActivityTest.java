package com.cytavel.middleware.tablibrary;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.LinearLayout;

import com.cytavel.middleware.tablibrary.manager.RegisterManager;
import com.cytavel.middleware.tablibrary.manager.data.RegisterData;
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;
import com.cytavel.middleware.tablibrary.register.ITabRegister;
import com.cytavel.middleware.tablibrary.register.ITabRegisterCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Tabs registered with the manager show in the tab bar; the default one and a tapped one are selected. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTabActivityTest {

    private final List<String> selected = new ArrayList<>();

    @Before
    public void setUp() {
        RegisterManager.instance = null;
    }

    private void register(int index, final String tag) {
        RegisterData data = new RegisterData();
        data.setTabIndex(index);
        data.setTag(tag);
        RegisterItemData normal = new RegisterItemData();
        normal.setTitle(tag);
        data.setUnselectedItem(normal);
        RegisterItemData chosen = new RegisterItemData();
        chosen.setTitle(tag);
        data.setSelectedItem(chosen);
        RegisterManager.getInstance().addRegisterData(data);
        final ITabRegister register = RegisterManager.getInstance().getRegisterByTag(tag);
        register.setRegisterCallback(new ITabRegisterCallback() {
            @Override
            public RegisterItemData getNormalItemData(Context context, int i) {
                return register.getRegisterData().getUnselectedItem();
            }

            @Override
            public RegisterItemData getSelectedItemData(Context context, int i) {
                selected.add(tag);
                return register.getRegisterData().getSelectedItem();
            }
        });
    }

    @Test
    public void showsTheRegisteredTabsAndSelectsATappedOne() {
        register(0, "Home");
        register(1, "Mine");
        RegisterTabActivity activity = Robolectric.buildActivity(RegisterTabActivity.class).setup().get();
        activity.initRegisterTabUI(0);

        LinearLayout bar = activity.findViewById(cn.com.zrent.app.R.id.register_tab_llt);
        assertEquals(2, bar.getChildCount());
        assertEquals(Arrays.asList("Home"), selected);
        assertEquals(0, activity.getCurrentRegisterId());

        bar.getChildAt(1).performClick();
        assertEquals(Arrays.asList("Home", "Mine"), selected);
        assertEquals(1, activity.getCurrentRegisterId());
    }

    @Test
    public void aTappedTabShowingOnlyItsLocalIconBecomesTheCurrentOne() {
        register(0, "Home");
        register(1, "Mine");
        for (String tag : Arrays.asList("Home", "Mine")) {
            RegisterData data = RegisterManager.getInstance().getRegisterByTag(tag).getRegisterData();
            data.getSelectedItem().setPosition(cn.com.zrent.app.R.drawable.homepage_tab_selected_me);
            data.getUnselectedItem().setPosition(cn.com.zrent.app.R.drawable.homepage_tab_unselected_me);
        }
        RegisterTabActivity activity = Robolectric.buildActivity(RegisterTabActivity.class).setup().get();
        activity.initRegisterTabUI(0);

        LinearLayout bar = activity.findViewById(cn.com.zrent.app.R.id.register_tab_llt);
        bar.getChildAt(1).performClick();
        assertEquals(1, activity.getCurrentRegisterId());
    }

    @Test
    public void aRegistrarAnsweringUnderTheTabSelectedNamesIsAskedToo() {
        register(0, "Home");
        RegisterData data = new RegisterData();
        data.setTabIndex(1);
        data.setTag("Wallet");
        data.setUnselectedItem(new RegisterItemData());
        data.setSelectedItem(new RegisterItemData());
        RegisterManager.getInstance().addRegisterData(data);
        RegisterManager.getInstance().getRegisterByTag("Wallet").setTabRegisterCallback(new ITabRegisterCallback() {
            @Override
            public RegisterItemData onTabUnselected(Context context, int i) {
                return RegisterManager.getInstance().getRegisterByTag("Wallet").getItemDataProvider().getNormalItemData();
            }

            @Override
            public RegisterItemData onTabSelected(Context context, int i) {
                selected.add("Wallet");
                return RegisterManager.getInstance().getRegisterByTag("Wallet").getItemDataProvider().getSelectedItemData();
            }
        });
        RegisterTabActivity activity = Robolectric.buildActivity(RegisterTabActivity.class).setup().get();
        activity.initRegisterTabUI(0);

        LinearLayout bar = activity.findViewById(cn.com.zrent.app.R.id.register_tab_llt);
        bar.getChildAt(1).performClick();
        assertEquals(Arrays.asList("Home", "Wallet"), selected);
        assertEquals(1, activity.getCurrentRegisterId());
    }
}
