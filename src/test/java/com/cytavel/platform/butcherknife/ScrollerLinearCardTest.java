package com.cytavel.platform.butcherknife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.cytavel.platform.butcherknife.card.BaseCard;
import com.cytavel.platform.butcherknife.card.ScrollerLinearCard;
import com.cytavel.platform.butcherknife.core.DefaultDividerCell;
import com.cytavel.platform.butcherknife.framework.WhiteBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A card follows its owner's life: its cells' views are laid into the container, then destroyed. */
@RunWith(RobolectricTestRunner.class)
public class ScrollerLinearCardTest {

    @Test
    public void theCardsCellsAreCreatedIntoTheContainerAndDestroyedWithTheOwner() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "cards").commitNow();
        LifecycleRegistry[] registry = new LifecycleRegistry[1];
        LifecycleOwner owner = () -> registry[0];
        registry[0] = new LifecycleRegistry(owner);
        LinearLayout container = new LinearLayout(activity);

        ScrollerLinearCard card = new ScrollerLinearCard(fragment, new WhiteBoard(), owner, container);
        DefaultDividerCell top = new DefaultDividerCell(fragment, card);
        DefaultDividerCell bottom = new DefaultDividerCell(fragment, card);
        card.cells.add(new BaseCard.Cell("divider", "top"));
        card.cells.add(new BaseCard.Cell("divider", "bottom"));
        card.cellsByKey.put("top", top);
        card.cellsByKey.put("bottom", bottom);
        registry[0].addObserver(card);

        registry[0].setCurrentState(Lifecycle.State.RESUMED);
        assertEquals(2, container.getChildCount());
        assertFalse(top.destroyed);

        registry[0].setCurrentState(Lifecycle.State.DESTROYED);
        assertTrue(top.destroyed && bottom.destroyed);
    }
}
