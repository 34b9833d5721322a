/*
 * Handles title-bar clicks and titles received from the page, using the Page injected through
 * setNode as a weak reference. A title click is sent to the page's render as a "titleClick"
 * message. A received title's originTitle is written to the page context's title bar unless the
 * page is embedded as MINI. Each path checks the reference and the title bar for null, so nothing
 * happens once the page is gone.
 */
package com.mpaas.mriver.integration.view.extension;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.EmbedType;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.point.view.TitleBarTitleClickPoint;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.base.util.MREngineUtils;
import com.mpaas.mriver.engine.extensions.page.ReceivedTitlePoint;

import java.lang.ref.WeakReference;

/**
 * @Desc: 处理标题栏相关的操作
 */
@Keep
public class TitleBarExtension
    implements TitleBarTitleClickPoint, NodeAware<Page>, ReceivedTitlePoint {

  private static final String TAG = "MrAriverInt:TitleBarExtension";

  /**
   * Null until setNode runs. Being weak, it does not keep the page alive after the page is
   * released.
   */
  private WeakReference<Page> mPageRef;

  /**
   * Returns null when no node was set, the page has been collected, or the page has no context.
   */
  private TitleBar getTitleBar() {
    if (mPageRef != null && mPageRef.get() != null) {
      PageContext pageContext = mPageRef.get().getPageContext();
      if (pageContext != null) {
        return pageContext.getTitleBar();
      }
    }
    return null;
  }

  @Override
  public void onTitleClick() {
    Page page = mPageRef == null ? null : mPageRef.get();
    if (page != null) {
      MREngineUtils.sendToRender(page.getRender(), "titleClick", null, null);
    }
  }

  @Override
  public void onSubTitleClick() {

  }

  @Override
  public Class<Page> getNodeType() {
    return Page.class;
  }

  @Override
  public void setNode(WeakReference<Page> nodeReference) {
    this.mPageRef = nodeReference;
  }

  @Override
  public void onInitialized() {

  }

  @Override
  public void onFinalized() {

  }

  @Override
  public void onReceivedTitle(String title, String originTitle) {
    // MINI embeds keep their current title. FULL embeds and every other embed type both write
    // originTitle rather than title.
    if (mPageRef != null && mPageRef.get() != null
        && EmbedType.MINI == mPageRef.get().getEmbedType()) {
      RVLogger.d(TAG, "mini embed webView onReceivedTitle don't change title");
    } else if (mPageRef != null && mPageRef.get() != null
        && EmbedType.FULL == mPageRef.get().getEmbedType()) {
      RVLogger.d(TAG, "full embed webView onReceivedTitle  force update  title");
      TitleBar titleBar = getTitleBar();
      if (titleBar != null) {
        // Only the first argument carries text; the other three are empty strings and the flag is
        // false.
        titleBar.setTitle(originTitle, "", "", "", false);
      }
    } else {
      TitleBar titleBar = getTitleBar();
      if (titleBar != null) {
        titleBar.setTitle(originTitle, "", "", "", false);
      }
    }
  }
}
