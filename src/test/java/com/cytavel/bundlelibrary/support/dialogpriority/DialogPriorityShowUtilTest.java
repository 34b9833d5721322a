package com.cytavel.bundlelibrary.support.dialogpriority;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Dialogs show one at a time, the highest priority first; a closed page's dialog is dropped. */
@RunWith(RobolectricTestRunner.class)
public class DialogPriorityShowUtilTest {

    private final List<String> shown = new ArrayList<>();
    private final List<String> canceled = new ArrayList<>();

    private PriorityDialogTask task(final String name) {
        return new PriorityDialogTask() {
            @Override
            public void onShow() {
                shown.add(name);
            }

            @Override
            public void onCancel() {
                canceled.add(name);
            }
        };
    }

    @Test
    public void showsTheHighestWaitingTaskWhenTheCurrentOneFinishes() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PriorityDialogTask version = task("version");
        PriorityDialogTask protocol = task("protocol");
        PriorityDialogTask ad = task("ad");
        DialogPriorityShowUtil.addTask(page, 550, version);
        DialogPriorityShowUtil.addTask(page, 100, ad);
        DialogPriorityShowUtil.addDialogTask(page, 2500, protocol);
        assertEquals(List.of("version"), shown);

        DialogPriorityShowUtil.finishTask(version);
        assertEquals(List.of("version", "protocol"), shown);

        page.finish();
        DialogPriorityShowUtil.removeDialogTask(protocol);
        assertEquals(List.of("version", "protocol"), shown);
        assertEquals(List.of("ad"), canceled);
    }
}
