/*
 * Collects T2 performance data from a page's web view when the page is destroyed. It also records
 * the page start time on enter and runs a DSL white-screen check on pause.
 * collectPerformanceWhenDestroy takes one of two paths. For an outer page that hosts an embedded
 * page, collectEmbedT2 gathers the data from the embedded web view and copies the result onto the
 * outer page; otherwise collectNormal gathers it from the page itself. Each path races a
 * one-second main-thread timeout against the injected script's callback, and both end in
 * continueAfterT2Collect, which releases the caller's callback only for PAGE_EXIT.
 */
package com.mpaas.mriver.integration.extensions;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.EmbedType;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.view.CollectPerformanceCallback;
import com.alibaba.ariver.app.api.point.view.CollectPerformancePoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.T2PageInfo;
import com.alibaba.ariver.resource.api.models.T2Store;
import com.mpaas.mriver.base.util.MRTinyAppUtil;
import com.mpaas.mriver.engine.MRRender;
import com.mpaas.mriver.engine.MRWebView;
import com.mpaas.mriver.integration.page.MRPage;
import com.mpaas.mriver.integration.point.DSLCheckCallback;
import com.mpaas.mriver.integration.point.WhiteScreenCheckPoint;
import com.mpaas.mriver.integration.t2.CollectAndTrackState;
import com.mpaas.mriver.integration.t2.InjectJSUtils;
import com.mpaas.mriver.integration.t2.ReportJST2BridgeExtension;
import com.mpaas.mriver.integration.t2.T2Callback;
import com.mpaas.mriver.integration.t2.Unit;
import com.mpaas.mriver.integration.tracker.TrackOriginType;

@Keep
public class TrackExtension implements PageEnterPoint, PagePausePoint, CollectPerformancePoint {

    private static final String TAG = "TrackExtension";

    /**
     * 嵌入 webview collect t2 后存入 normal page t2 store
     * @param outerPage
     * @param embedPage
     * @param afterProcess
     * @return true: 收集过，false，没有收集过
     */
    private boolean collectEmbedT2(final Page outerPage, final Page embedPage, final Runnable afterProcess) {
        // With either page missing nothing can be collected, so afterProcess runs at once and
        // false is returned. Every exit of this method hands afterProcess off: it runs
        // synchronously here, or later from the script callback.
        if(outerPage == null || embedPage == null) {
            if (afterProcess != null) {
                afterProcess.run();
            }
            return false;
        }
        // If the embedded page already holds a collected store, that store is mirrored onto the
        // outer page as embed data, keeping the flag that says whether the collection came from
        // the JS API.
        T2Store t2store= embedPage.getData(T2Store.class,false);
        CollectAndTrackState embedTrackState = embedPage.getData(CollectAndTrackState.class, false);
        if (t2store != null && embedTrackState != null && embedTrackState.isCollectAndTrackState) {
            RVLogger.d(TAG,"[android t2] has collect embed web view outer page:" + embedPage);
            ReportJST2BridgeExtension.markPageT2Collected(outerPage, true, embedTrackState.isFromJSAPI(), t2store);
        }

        // The outer page counts as done only when its state is collected, flagged as
        // embed-collected, holds an embed store and came from a message. In that case no new
        // script collection starts and true is returned.
        CollectAndTrackState state = outerPage.getData(CollectAndTrackState.class, false);
        if (state != null && state.isCollectAndTrackState && state.isEmbedT2Collected && state.getEmbedT2Store() != null && state.isFromMsg()) {
            RVLogger.d(TAG, "[android t2] has collect embed web view valid" + state);
            if (afterProcess != null) {
                afterProcess.run();
            }
            return true;
        }

        // Without a render or a web view on the embedded page there is nothing to inject into, so
        // the method finishes with false.
        MRRender mrRender = (MRRender) embedPage.getRender();
        if (mrRender == null || mrRender.getWebView() == null) {
            RVLogger.d(TAG,"collectBeforeDestroy [android t2] from embed web view outer page:" + embedPage + ", h5 webview is null, skip");
            if (afterProcess != null) {
                afterProcess.run();
            }
            return false;
        }
        final MRWebView apWebView = mrRender.getWebView();
        final T2PageInfo t2Info = embedPage.getData(T2PageInfo.class, true);
        RVLogger.d(TAG,"collectBeforeDestroy [android t2] start collect embed web view from outer page:" + embedPage);
        // Collection is asynchronous: the method returns true right away, and afterProcess runs
        // only once the injected script reports back.
        InjectJSUtils.collectJST2OnRender(apWebView, t2Info, embedPage, new T2Callback<T2Store>() {
            @Override
            public Unit invoke(final T2Store t2store) {
                // A null store still runs afterProcess so the caller is not left waiting. A
                // non-null store is marked on both pages, on the outer page as embed data.
                if (t2store == null) {
                    RVLogger.d(TAG,"collectBeforeDestroy [android t2] collect t2 store is null, continue on page:" + embedPage);
                } else {
                    RVLogger.d(TAG,"collectBeforeDestroy [android t2] t2store info : " + t2store.toString());
                    ReportJST2BridgeExtension.markPageT2Collected(embedPage, true, false, t2store);
                    ReportJST2BridgeExtension.markPageT2Collected(outerPage, true, false, t2store);

                }
                if (afterProcess != null) {
                    afterProcess.run();
                }
                return null;
            }
        });
        return true;
    }

    /**
     * Gathers T2 data from the page's own web view and keeps the store on the page. afterProcess
     * runs on every exit, immediately on a skip or later from the script callback.
     */
    private void collectNormal(final Page page, final Runnable afterProcess) {
        RVLogger.d(TAG,"android t2 on page embed type:" + page.getEmbedType() + " on page = " + page);
        T2PageInfo t2Info = page.getData(T2PageInfo.class, false);
        CollectAndTrackState state = page.getData(CollectAndTrackState.class, true);
        boolean fromJSAPI = state.isFromJSAPI();
        // Skips when the page has no T2 info, or when it was already collected by a path other
        // than the JS API. A JS-API collection does not block this exit-time collection.
        if (t2Info == null || (state.isCollectAndTrackState && !fromJSAPI)) {
            RVLogger.d(TAG,"collectBeforeDestroy androidT2 repeat, do not collectandroidT2AppId" + page.getApp().getAppId());
            if (afterProcess != null) {
                afterProcess.run();
            }
            return;
        }
        MRRender mrRender = (MRRender) page.getRender();
        final MRWebView apWebView = mrRender.getWebView();
        RVLogger.d(TAG,"androidT2 dataNode instanceof INebulaPage beforeandroidT2AppId" + page.getApp().getAppId());
        // With no web view no script can run, so the flow ends here and the caller is released.
        if (apWebView == null) {
            RVLogger.d(TAG,"collectBeforeDestroy [android t2] apWebView is null, return, on page:" + page);
            if (afterProcess != null) {
                afterProcess.run();
            }
            return;
        }
        RVLogger.d(TAG,"[android t2] start collect on page:" + page);
        InjectJSUtils.collectJST2OnRender(apWebView, t2Info, page, new T2Callback<T2Store>() {
            @Override
            public Unit invoke(final T2Store t2store) {
                if (t2store == null) {
                    RVLogger.d(TAG,"collectBeforeDestroy [android t2] collect t2 store is null, continue on page:" + page);
                } else {
                    RVLogger.d(TAG,"collectBeforeDestroy [android t2] t2store info : " + t2store.toString());
                    // The page is flagged as collected, with no embed flag and no store attached,
                    // before its own store is saved below.
                    ReportJST2BridgeExtension.markPageT2Collected(page, false, false, null);
                    // 退出的时候收集数据，存入page中
                    CollectAndTrackState state = page.getData(CollectAndTrackState.class,false);
                    // An embedded store takes precedence: this page's own store is saved only when
                    // no embed collection was recorded. Nothing is saved if the state object is
                    // absent.
                    if(state != null) {
                        if(!state.isEmbedT2Collected) {
                            page.setData(T2Store.class, t2store);
                        }
                    }
                }
                if (afterProcess != null) {
                    afterProcess.run();
                }
                return null;
            }
        });
    }

    /**
     * Forwards completion to the caller only for PAGE_EXIT. For any other origin the collection
     * finishes without calling afterProcess.
     */
    private void continueAfterT2Collect(@Nullable Page page, final CollectPerformanceCallback callback, final TrackOriginType trackOriginType) {
        if (callback != null && trackOriginType == TrackOriginType.PAGE_EXIT) {
            callback.afterProcess();
        }
    }


    @Override
    public void collectPerformanceWhenDestroy(final Page page, final CollectPerformanceCallback callback, final TrackOriginType trackOriginType) {
        try {
            final long start = System.currentTimeMillis();
            RVLogger.d(TAG,"[android t2] collectPerformanceWhenDestroy: " + trackOriginType + ",on page:" + page );
            // A page used for embedding that has no embedded page of its own is the inner web
            // view, whose data is gathered through its outer page. It returns here without
            // collecting and without calling the callback.
            if(page instanceof PageNode && ((PageNode)page).getEmbedPage() == null  && page.isUseForEmbed()) {
                RVLogger.d(TAG,"[android t2] is from inner webview skip: " + trackOriginType + ",on page:" + page );
                return;
            }
            if(page instanceof PageNode && ((PageNode)page).getEmbedPage() != null) {  // 嵌入 web view 情景，外部 notify Page 退出收集 t2 信息
                RVLogger.d(TAG,"  from embed web view outer page:" + page);
                final Page embedPage = ((PageNode)page).getEmbedPage();
                // Fires after 1000 ms on the main thread. It acts only if the embedded page's T2
                // info still reports waiting; it then clears that flag, marks both the embedded
                // and the outer page as timed out, and releases the caller.
                final Runnable timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        RVLogger.d(TAG,"[android t2] collect time out on page:" + embedPage);
                        T2PageInfo t2PageInfo = embedPage.getData(T2PageInfo.class, true);
                        if (t2PageInfo.isWaiting()) {
                            t2PageInfo.setWaiting(false);
                            CollectAndTrackState trackState = embedPage.getData(CollectAndTrackState.class, true);
                            trackState.setCollectTimeout(true);
                            CollectAndTrackState outerTrackState = page.getData(CollectAndTrackState.class, true);
                            outerTrackState.setCollectTimeout(true);
                            continueAfterT2Collect(page, callback, trackOriginType);
                        }
                    }
                };
                // On completion the pending timeout is removed, the elapsed time since start is
                // logged, and the caller is released.
                collectEmbedT2(page, embedPage, new Runnable() {
                    @Override
                    public void run() {
                        RVLogger.d(TAG,"[android t2] collect embed time : " + (System.currentTimeMillis() - start));
                        ExecutorUtils.removeOnMain(timeoutRunnable);
                        continueAfterT2Collect(page, callback, trackOriginType);
                    }
                });
                // The timeout is posted after collection has been started, and the method returns
                // without waiting for either to finish.
                ExecutorUtils.runOnMain(timeoutRunnable, 1000);
                return;
            }

            RVLogger.d(TAG,"androidT2 enter from " + trackOriginType.name() + ",page:" + page);
            // Same timeout as in the embed case, but it checks and marks only this page.
            final Runnable timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    RVLogger.d(TAG,"[android t2] collect time out on page:" + page);
                    T2PageInfo t2PageInfo = page.getData(T2PageInfo.class, true);
                    if (t2PageInfo.isWaiting()) {
                        t2PageInfo.setWaiting(false);
                        CollectAndTrackState trackState = page.getData(CollectAndTrackState.class, true);
                        trackState.setCollectTimeout(true);
                        continueAfterT2Collect(page, callback, trackOriginType);
                    }
                }
            };
            collectNormal(page, new Runnable() {
                @Override
                public void run() {
                    RVLogger.d(TAG,"[android t2] collect normal time : " + (System.currentTimeMillis() - start));
                    ExecutorUtils.removeOnMain(timeoutRunnable);
                    continueAfterT2Collect(page, callback, trackOriginType);
                }
            });
            ExecutorUtils.runOnMain(timeoutRunnable, 1000);
        } catch (Exception e) {
            // An exception on either path still releases the caller for PAGE_EXIT, the same rule
            // that continueAfterT2Collect applies.
            if(callback != null && trackOriginType == TrackOriginType.PAGE_EXIT) {
                callback.afterProcess();
            }
        }
    }

    @Override
    public void onCollectWhenDestroy(Page page, boolean isAppExit, CollectPerformanceCallback callback) {
        RVLogger.d(TAG,"androidT2 TrackExtension onCollectWhenDestroy isDestroy： "+ isAppExit + ",androidT2AppId" + page.getApp().getAppId());
        // Only an app exit triggers collection, tagged as PAGE_EXIT so the callback is later
        // released. Otherwise the method only logs and the callback is never called.
        if(isAppExit) {
            RVLogger.d(TAG,"onCollectWhenDestroy collect  on  PageNode destroy page:" + page);
            collectPerformanceWhenDestroy(page, callback, TrackOriginType.PAGE_EXIT);
        } else {
            RVLogger.d(TAG,"onCollectWhenDestroy not collect  on  RVFragment.pause: page:" + page);
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }


    @Override
    public void onPageEnter(Page page) {
        // Records the entry time only for MRPage instances; other page types are ignored.
        if (page instanceof MRPage) {
            ((MRPage) page).setPageStartTime(System.currentTimeMillis());
        }
    }


    @Override
    public void onPagePause(Page page) {
        // The DSL check runs only when the pause check is switched on and the page is a
        // non-embedded MRPage that uses an MRRender.
        if (page != null && MRTinyAppUtil.isPauseCheckDsl() && page.getRender() instanceof MRRender && page instanceof MRPage &&
                EmbedType.NO == page.getEmbedType()) {
            MRRender render = (MRRender)page.getRender();
            // The check point is resolved for this page's node before the check is started on the
            // page's web view.
            WhiteScreenCheckPoint dslCheckPoint = ExtensionPoint.as(WhiteScreenCheckPoint.class).node(page).create();
            dslCheckPoint.checkDSLError((MRPage)page, render.getWebView(), true, 300, new DSLCheckCallback() {
                @Override
                public void onDSLCheckFinish(boolean isSuccess) {

                }
            });
        }
    }

}
