package com.cytavel.middle.securitycenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.zrent.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The face verification intro: the agreement box is required before the face page opens. */
@RunWith(RobolectricTestRunner.class)
public class SCFaceAuthActivityTest {

    private static Intent intent(String... items) {
        return new Intent().putExtra("auth_type", "1").putExtra("authItems", items);
    }

    @Test
    public void confirmNeedsTheBoxThenOpensTheFacePageAndCloses() {
        ActivityController<SCFaceAuthActivity> controller =
                Robolectric.buildActivity(SCFaceAuthActivity.class, intent("name", "id card", "face")).setup();
        SCFaceAuthActivity page = controller.get();
        String format = page.getString(R.string.sc_face_verify_format);
        assertEquals(String.format(format, "id card"), ((TextView) page.findViewById(R.id.tv_dec_second)).getText().toString());

        page.findViewById(R.id.face_auth_confirm).performClick();
        assertEquals(page.getString(R.string.sc_auth_unselected_toast), ShadowToast.getTextOfLatestToast());
        ViewGroup parent = page.findViewById(R.id.rl_parent);
        assertTrue(parent.getChildCount() > 0);

        page.findViewById(R.id.ivChooseCar).performClick();
        page.findViewById(R.id.face_auth_confirm).performClick();
        assertEquals(0, parent.getChildCount());
        assertFalse(page.isFinishing());
        controller.pause().resume();
        assertTrue(page.isFinishing());
    }

    @Test
    public void fewerThanThreeItemsSkipTheIntro() {
        SCFaceAuthActivity page = Robolectric.buildActivity(SCFaceAuthActivity.class, intent("name", "face")).setup().get();
        assertTrue(page.isFinishing());
    }
}
