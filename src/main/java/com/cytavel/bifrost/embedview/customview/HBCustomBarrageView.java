/*
 * Draws barrage text as a cover over a live player. The view is a FrameLayout holding one vertical
 * column, and that column is the child handed to the player through getCoverChild. setData appends
 * the new strings to a list kept for the view's lifetime, then rebuilds every row from the whole
 * list, three items per row. notifyScreenChanged only switches the column's padding between its
 * windowed and full-screen values.
 */
package com.cytavel.bifrost.embedview.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.beehive.video.h5.live.MRLivePlayerCover;

import java.util.ArrayList;
import java.util.List;

public class HBCustomBarrageView extends FrameLayout implements MRLivePlayerCover {
  /**
   * Only ever added to, so each rebuild shows every string received since the view was created.
   */
  private List<String> mBarragies;
  private LinearLayout mChildLayout;

  public HBCustomBarrageView(@NonNull Context context) {
    super(context);
    init();
  }

  /**
   * Every constructor calls this, so the column and the list exist before any other method runs.
   */
  private void init() {
    mChildLayout = new LinearLayout(this.getContext());
    mChildLayout.setOrientation(LinearLayout.VERTICAL);
    // 设置左和上的 padding
    mChildLayout.setPadding(50, 50, 0, 0);
    LayoutParams params = new LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    );
    this.addView(mChildLayout, params);
    mBarragies = new ArrayList<>();
  }

  @Override
  public View getCoverChild() {
    return mChildLayout;
  }

  @Override
  public FrameLayout getCoverParent() {
    return this;
  }

  @Override
  public void notifyScreenChanged(boolean showFullScreenBarrage) {
    Log.i("CustomBarrageView", "notifyScreen: " + showFullScreenBarrage);
    // Full screen doubles the column's left and top padding from 50 to 100.
    if (showFullScreenBarrage) {
      mChildLayout.setPadding(100, 100, 0, 0);
    } else {
      // 非全屏情况下，恢复原来的 padding。
      mChildLayout.setPadding(50, 50, 0, 0);
    }
  }

  public void setData(JSONArray barrages) {
    // Old rows are removed first because the loop below recreates rows for the whole list, not
    // just the new items.
    mChildLayout.removeAllViews();
    Log.i("EmneCustomV", "customBarrage post run");
    if (barrages != null) {
      for (int i = 0; i < barrages.size(); i++) {
        String barrage = barrages.getString(i);
        mBarragies.add(barrage);
      }
    }
    invalidate();
    LinearLayout childLayout = null;
    // 定义每行显示的弹幕数量
    int columnCount = 3;
    for (int i = 0; i < mBarragies.size(); i++) {
      String barrage = (String)mBarragies.get(i);
      // Items fill rows left to right. With 7 items, i = 0, 3 and 6 start new rows, giving rows of
      // 3, 3 and 1.
      int col = i % columnCount;
      // i = 0 always lands in column 0, so childLayout is set before the first addView below.
      if (col == 0) {
        childLayout = new LinearLayout(this.getContext());
        childLayout.setOrientation(LinearLayout.HORIZONTAL);
        childLayout.setPadding(20, 20, 20, 20); // 设置左、上、右、下的 padding
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2); // 添加布局参数
        mChildLayout.addView(childLayout, params);
      }

      TextView textView = new TextView(this.getContext());
      textView.setText(barrage);
      textView.setTextColor(-1);
      textView.setPadding(10, 10, 10, 10);
      // 按列给弹幕设置不同的背景色
      int bgColor;
      // The colour depends only on the item's column, so every row repeats red, green, blue.
      if (col == 0) {
        bgColor = -65536; // 红色
      } else if (col == 1) {
        bgColor = -16711936; // 绿色
      } else {
        bgColor = -16776961; // 蓝色
      }
      textView.setBackgroundColor(bgColor);

      LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
      );
      childParams.setMargins(20, 0, 20, 0); // 左右间距
      childLayout.addView(textView, childParams);
    }
  }

  public HBCustomBarrageView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public HBCustomBarrageView(
      @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr
  ) {
    super(context, attrs, defStyleAttr);
    init();
  }
}
