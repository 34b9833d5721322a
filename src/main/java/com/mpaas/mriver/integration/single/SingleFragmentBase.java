/*
 * Hosts an embedded mini app inside a fragment: the base class supplies no-op key, interaction and
 * leave-hint hooks, and Main overrides them to forward to an EmbedViewHelper. Main must receive
 * its app id and bundles through init before its view is created, because onCreateView reads them.
 * The view is inflated at once, but the helper is built and told to render only 100 ms later, with
 * page content placed in the layout's fragment_container. Until then mViewHelper is null, so every
 * forwarded lifecycle call and key event is dropped, and onKeyDown reports false.
 */
package com.mpaas.mriver.integration.single;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.activity.DefaultFragmentManager;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.ViewSpecProvider;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.app.ui.DefaultViewSpecProvider;
import com.alibaba.ariver.app.view.EmbedAppContext;
import com.alibaba.ariver.app.view.EmbedPageContext;
import com.alibaba.ariver.app.view.EmbedViewHelper;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.mpaas.mriver.integration.ResourceIds;
import com.mpaas.mriver.integration.resource.MainPrepareController;

@Keep
public class SingleFragmentBase extends Fragment {

    /**
     * Not a Fragment callback: it runs only when the hosting activity passes key events on, and
     * false means the event was not handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onUserInteraction() {}

    public void onUserLeaveHint() {}

    public static class Main extends SingleFragmentBase {

        private static final String TAG = "SingleFragmentBase";

        /**
         * Null until the delayed runnable in onCreateView runs, and every forwarding method checks
         * it.
         */
        protected EmbedViewHelper mViewHelper;

        private String appId;
        private Bundle startParam;
        private Bundle sceneParam;

        /**
         * Only stores the values; nothing is rendered until the delayed task in onCreateView
         * passes them to renderView.
         */
        public void init(String appId, Bundle startParam, Bundle sceneParam) {
            this.appId = appId;
            this.startParam = startParam;
            this.sceneParam = sceneParam;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            final View rootView = inflater.inflate(ResourceIds.layout.layout_mriver_main, container, false);
            // The helper is created on the UI thread 100 ms after the view is returned, not during
            // onCreateView.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        // Destroyed (and detached) before the delay ran out: start nothing.
                        return;
                    }
                    mViewHelper = new EmbedViewHelper(getActivity()) {

                        // Supplies MainPrepareController as the controller that prepares the app's
                        // resources.
                        public PrepareController createPrepareController(PrepareContext prepareContext, PrepareCallback prepareCallback) {
                            return new MainPrepareController(prepareContext, prepareCallback);
                        }

                        @Override
                        public EmbedAppContext createAppContext(App app, FragmentActivity fragmentActivity) {
                            // The passed fragmentActivity is ignored, and the fragment's current
                            // activity is used instead.
                            return new EmbedAppContext(app, Main.this.getActivity()) {
                                public EmbedPageContext createPageContext() {
                                    return new EmbedPageContext(getActivity()) {
                                        public ViewGroup getView() {
                                            // The container is looked up on each call rather than
                                            // stored, always within this fragment's own root view.
                                            return (ViewGroup) rootView.findViewById(ResourceIds.id.fragment_container);
                                        }

                                        // Each render view fills the container in both width and
                                        // height.
                                        public void addRenderView(View render) {
                                            ((ViewGroup) rootView.findViewById(ResourceIds.id.fragment_container)).addView(render, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                        }

                                        // Left empty, like createTabBar below, so these steps do
                                        // nothing for this embedded page.
                                        public void attachPage(Page page) {

                                        }

                                        public ViewGroup getContentView() {
                                            return null;
                                        }
                                    };
                                }

                                public IFragmentManager createFragmentManager() {
                                    return new DefaultFragmentManager(getApp(),0,getActivity());
                                }

                                public void createTabBar(Page page) {

                                }

                                // Reports false without acting, and getSplashView below likewise
                                // supplies no splash view.
                                @Override
                                public boolean moveToForeground(Context context, Bundle extras) {
                                    return false;
                                }

                                @Override
                                public SplashView getSplashView() {
                                    return null;
                                }

                                @Override
                                public ViewSpecProvider getViewSpecProvider() {
                                    return new DefaultViewSpecProvider(getActivity());
                                }
                            };
                        }
                    };
                    // Uses whatever init stored; if init was never called, all three values are
                    // null.
                    mViewHelper.renderView(appId, startParam, sceneParam);
                }
            }, 100);
            return rootView;
        }

        /**
         * The helper is torn down before the fragment's own destroy runs, and if the delay never
         * elapsed there is nothing to tear down.
         */
        @Override
        public void onDestroy() {
            if (this.mViewHelper != null) {
                this.mViewHelper.onDestroy();
            }
            super.onDestroy();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return this.mViewHelper != null?this.mViewHelper.onKeyDown(keyCode, event):false;
        }

        /**
         * Pause, resume and stop let the fragment finish its own step first, then pass it on to
         * the helper.
         */
        @Override
        public void onPause() {
            super.onPause();
            if (this.mViewHelper != null) {
                this.mViewHelper.onPause();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (this.mViewHelper != null) {
                this.mViewHelper.onResume();
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            if (this.mViewHelper != null) {
                this.mViewHelper.onStop();
            }
        }

        /**
         * Like onUserLeaveHint, this is a plain method, so the activity must call it for the
         * helper to hear of it.
         */
        @Override
        public void onUserInteraction() {
            if (this.mViewHelper != null) {
                this.mViewHelper.onUserInteraction();
            }
        }

        @Override
        public void onUserLeaveHint() {
            if (this.mViewHelper != null) {
                this.mViewHelper.onUserLeaveHint();
            }
        }
    }
}
