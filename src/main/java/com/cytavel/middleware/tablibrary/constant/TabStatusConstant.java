package com.cytavel.middleware.tablibrary.constant;

/**
 * Tab bar state shared between the tab views: whether a bubble is on screen and whether the
 * preloaded tab has been tapped.
 */
public class TabStatusConstant {
    public static final TabStatusConstant instance = new TabStatusConstant();

    private boolean bubbleShowing;
    private boolean preloadTabClicked;

    public static boolean isBubbleShowing() {
        return instance.bubbleShowing;
    }

    public void setBubbleShowing(boolean showing) {
        bubbleShowing = showing;
    }

    public boolean isPreloadTabClicked() {
        return preloadTabClicked;
    }

    public void setPreloadTabClicked(boolean clicked) {
        preloadTabClicked = clicked;
    }
}
