package com.mpaas.mriver.integration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mpaas.mriver.integration.app.activity.MRFragment;

/**
 * The fragment of an app's page: the page's render (the engine's web view, not part of this app)
 * is shown in its frame.
 */
public class MriverFragmentBase extends MRFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(ResourceIds.id.page_container);
        return frame;
    }

    public static class Main extends MriverFragmentBase {
    }
}
