package com.cytavel.adapter.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** A one-view unit in the compose list: its view shows once its data is complete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComposeUnitTest {

    static class TitleUnit extends BaseSimpleView {
        @Override
        public View onViewCreate() {
            TextView view = new TextView(getContext());
            view.setText("title");
            return view;
        }
    }

    @Test
    public void unitViewShowsAfterRefreshComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComposeRecyclerView list = new ComposeRecyclerView(activity);
        activity.setContentView(list);
        TitleUnit unit = new TitleUnit();
        ComposeDelegate delegate = new ComposeDelegate(list);
        delegate.setViews(Collections.<BaseView>singletonList(unit));

        assertEquals(0, list.getAdapter().getItemCount());
        assertSame(unit, delegate.getViewAt(0));

        unit.refreshComplete();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(0, list.getAdapterIndex(0));
        assertSame(unit.mView, list.getChildAt(0));
    }
}
