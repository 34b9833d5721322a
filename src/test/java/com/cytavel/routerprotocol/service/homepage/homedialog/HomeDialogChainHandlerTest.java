package com.cytavel.routerprotocol.service.homepage.homedialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home page's dialog chain: handlers found by popup type, shown one after another. */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogChainHandlerTest {

    private final List<String> shown = new ArrayList<>();

    @After
    public void clear() {
        HomeDialogStaticHolder.INSTANCE.clear();
    }

    private static HomeDialogEntity entity(String type, boolean showIfExist) {
        HomeDialogEntity entity = new HomeDialogEntity();
        entity.setPopupWindowType(type);
        entity.setPopupWindowData(type + "-data");
        entity.setShowIfExist(showIfExist);
        return entity;
    }

    private HomeDialogChainHandler chain() {
        for (String type : Arrays.asList("notice", "permission", "ad", "other")) {
            HomeDialog.Companion.register(type, (context, data, callback) -> {
                shown.add(String.valueOf(data));
                callback.onDisappear();
            });
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeDialogChainHandler chain = new HomeDialogChainHandler(activity);
        chain.setVisible(true);
        return chain;
    }

    @Test
    public void showsDialogsInTurnAndDropsNormalOnesAfterThem() {
        chain().start(Arrays.asList(entity("notice", true), entity("permission", true),
                entity("ad", false)));
        assertEquals(Arrays.asList("notice-data", "permission-data"), shown);
    }

    @Test
    public void endsTheChainAfterANormalDialog() {
        chain().start(Arrays.asList(entity("ad", false), entity("notice", true)));
        assertEquals(Arrays.asList("ad-data"), shown);
    }

    @Test
    public void skipsATypeWithoutHandler() {
        chain().start(Arrays.asList(entity("unknown", true), entity("ad", false)));
        assertEquals(Arrays.asList("ad-data"), shown);
    }
}
