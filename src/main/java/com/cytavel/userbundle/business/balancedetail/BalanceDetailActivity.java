/*
 * Runs a balance detail screen that its presenter drives through the View callbacks. init binds
 * the views and passes recharge and withdraw taps to the presenter, which then pushes back
 * amounts, notices, a closable tips bubble, withdraw state and detail links. The tips bubble
 * stores its close time through SPHandle under one key, using saveTipsTimestamp and
 * getTipsTimestamp, and showTips reads that time to keep the bubble hidden for a period after a
 * close. showDetailUrls opens a single link directly, or shows a popup menu under the top bar when
 * there are several. Page-load timing starts in init and ends in refreshView.
 */
package com.cytavel.userbundle.business.balancedetail;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.bumptech.glide.Glide;
import com.cytavel.allpay.utils.DeviceUtils;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.platform.balance.adapter.MenuAdapter;
import com.cytavel.platform.balance.model.response.DetailUrlData;
import com.cytavel.platform.balance.view.MenuListView;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.userbundle.business.balancedetail.model.entity.BalanceDetailEntity;
import com.cytavel.userbundle.business.balancedetail.presenter.BalanceDetailPresenter;
import com.cytavel.userbundle.business.balancedetail.presenter.BalanceDetailPresenterImpl;
import com.cytavel.userbundle.business.balancedetail.view.MarqueeView;

import java.util.ArrayList;
import java.util.List;

public class BalanceDetailActivity extends BaseBackActivity implements BalanceDetailPresenter.View {


    public BalanceDetailPresenter presenter;
    public ImageView imgActionArrow;

    public TextView btnRecharge;
    public TextView tvWithdraw;
    public RelativeLayout noticeLayout;
    public MarqueeView noticeView;
    public ViewGroup tipsLayout;
    public ImageView imgIcon;
    public TextView tvMessage;
    public TextView tvAction;
    public ImageView imgClose;

    @Override
    public void init() {
        super.init();
        // Starts the load timer that refreshView stops with pageLoadFinishTime.
        HuskyAPM.pageLoadStartTime(this);
        btnRecharge = findViewById(R.id.btn_recharge);
        tvWithdraw = findViewById(R.id.tv_withdraw);
        noticeLayout = findViewById(R.id.notice_rl);
        noticeView = findViewById(R.id.notice_tv);
        tipsLayout = findViewById(R.id.viewTips);
        imgClose = findViewById(R.id.imgClose);
        imgIcon = findViewById(R.id.imgIcon);
        tvMessage = findViewById(R.id.tvMessage);
        tvAction = findViewById(R.id.tvAction);
        imgActionArrow = findViewById(R.id.imgActionArrow);
        // The presenter gets this activity as both its context and its View, plus the balance
        // container. The field is assigned here, before the click listeners below are attached, so
        // their presenter calls never see null.
        setPresenter(presenter = new BalanceDetailPresenterImpl(this, this, findViewById(R.id.balance_ll)));
        // Withdraw and recharge taps go through NoDoubleClickListener and only forward to the
        // presenter, which decides what each tap does.
        tvWithdraw.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.onWithdrawClick();
            }
        });


        btnRecharge.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.onRechargeClick();
            }
        });
    }

    @Override
    public int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_balance_detail;
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public void showOpenLockGuide() {
        // Forwards to the presenter's detail handler; nothing is shown here directly.
        presenter.onDetailClick();
    }

    @Override
    public void setWithdrawEnabled(boolean enable) {
        tvWithdraw.setEnabled(enable);
    }

    @Override
    public void showAccountBalance(String accountBalance) {
        TextView tvBalance = findViewById(R.id.tv_balance);
        tvBalance.setText(accountBalance);
    }

    @Override
    public void showGiveAmount(String giveAmount) {
        TextView tvBalanceGift = findViewById(R.id.tv_balance_gift);
        tvBalanceGift.setText(giveAmount);
    }

    @Override
    public void showChargeAmount(String chargeAmount) {

        TextView tvBalanceRecharge = findViewById(R.id.tv_balance_recharge);
        tvBalanceRecharge.setText(chargeAmount);
    }

    @Override
    public void showErrorMessages(List<String> messages) {
        // A null or empty list hides the whole notice bar; otherwise the bar is shown and the
        // messages are handed to the marquee.
        if (messages == null || messages.isEmpty()) {
            noticeLayout.setVisibility(View.GONE);
        } else {
            noticeLayout.setVisibility(View.VISIBLE);
            List<Integer> colors = new ArrayList<>();
            // The list holds a color resource id, not a resolved color int, and a single entry is
            // given however many messages there are.
            colors.add(R.color.user_color_FF5600);
            noticeView.setDataAndScroll(messages, colors);
        }
    }

    @Override
    public void showTips(final BalanceDetailEntity.Tips tips) {
        // A missing tips object or an empty message hides the bubble, since everything below needs
        // a message.
        if (tips == null || TextUtils.isEmpty(tips.getMessage())) {
            tipsLayout.setVisibility(View.GONE);
        } else {
            // getTipsTimestamp returns 0 when the bubble has never been closed, so the elapsed
            // time is the whole current epoch time and the bubble shows. Example: overtimeSeconds
            // 3600 and a close 10 minutes ago gives 600000 < 3600000, so it stays hidden; a close
            // 2 hours ago gives 7200000, which is not less, so it shows. The 1000L factor keeps
            // the product in long arithmetic.
            long block = getTipsTimestamp();
            // the bubble stays hidden until the block period since the last close has passed
            boolean hideView = (System.currentTimeMillis() - block) < tips.getOvertimeSeconds() * 1000L;
            if (hideView) {
                tipsLayout.setVisibility(View.GONE);
            } else {
                // Exposure is tracked every time the bubble is made visible, including on repeated
                // showTips calls.
                ExposeEvent exposeEvent = new ExposeEvent("bike", "APP_\u4f59\u989d\u8be6\u60c5\u9875", "balance_bubble", "balance_bubble", 1);
                HiUBT.getInstance().track(exposeEvent);
                tipsLayout.setVisibility(View.VISIBLE);
                // The close button stores the current time before hiding the bubble, which starts
                // the block period that the check above reads on the next showTips call. Listeners
                // are replaced on every call, so they always capture the latest tips.
                imgClose.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        ClickButtonEvent buttonEvent = new ClickButtonEvent("bike", "APP_\u4f59\u989d\u8be6\u60c5\u9875", "Bubbl_close");
                        HiUBT.getInstance().track(buttonEvent);
                        saveTipsTimestamp();
                        tipsLayout.setVisibility(View.GONE);
                    }
                });

                // An empty icon URL hides the icon, so an image from an earlier call is not left
                // showing.
                if (!TextUtils.isEmpty(tips.getIconUrl())) {
                    imgIcon.setVisibility(View.VISIBLE);
                    Glide.with(this).load(tips.getIconUrl()).into(imgIcon);
                } else {
                    imgIcon.setVisibility(View.GONE);
                }

                tvMessage.setText(tips.getMessage());
                if (!TextUtils.isEmpty(tips.getAction())) {
                    tvAction.setVisibility(View.VISIBLE);
                    tvAction.setText(tips.getAction());
                } else {
                    tvAction.setVisibility(View.GONE);
                }
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // and the catch keeps the bubble on screen with the colors the text and arrow
                // already had. An empty color also leaves those colors unchanged, so a color from
                // an earlier call can remain.
                try {
                    if (!TextUtils.isEmpty(tips.getActionColor())) {
                        int color = Color.parseColor(tips.getActionColor());
                        tvAction.setTextColor(color);
                        // SRC_ATOP tints the arrow's drawn pixels with the action color, so the
                        // arrow matches the action text.
                        imgActionArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                tipsLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // A tap on the bubble does nothing when there is no action URL. With a
                        // URL, the tap is tracked and the page is opened through WebStarter, and
                        // the bubble itself stays visible.
                        if (!TextUtils.isEmpty(tips.getActionUrl())) {
                            ClickButtonEvent exposeEvent = new ClickButtonEvent("bike", "APP_\u4f59\u989d\u8be6\u60c5\u9875", "balance_bubble");
                            HiUBT.getInstance().track(exposeEvent);

                            WebStarter.create(BalanceDetailActivity.this)
                                    .setUrl(tips.getActionUrl())
                                    .start();
                        }
                    }
                });
            }
        }
    }

    /**
     * Both methods use the same preference key. The stored value is the wall-clock time of the
     * last close, which showTips compares against overtimeSeconds.
     */
    public final void saveTipsTimestamp() {
        SPHandle.getInstance(this).putLong("balance_tips_block_timestamp", System.currentTimeMillis());
    }

    public final Long getTipsTimestamp() {
        return SPHandle.getInstance(this).getLong("balance_tips_block_timestamp", 0L);
    }

    @Override
    public void setDetailEntryVisible(boolean visible) {
        // An empty string clears the top bar's right action when the detail entry is hidden.
        if (visible) {
            topBar.setRightAction(R.string.user_string_balance_detail);
        } else {
            topBar.setRightAction("");
        }
    }

    @Override
    public void refreshView() {
        // Ends the timing begun in init, so this call marks the page as loaded.
        HuskyAPM.pageLoadFinishTime(this);
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    @Override
    public void showWithdraw(boolean canWithdraw) {
        tvWithdraw.setVisibility(canWithdraw ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDetailUrls(List<DetailUrlData> data) {

        // With no links nothing happens. A single link opens straight away without a menu, and a
        // single entry with no URL is ignored.
        if (data == null || data.isEmpty()) {
            return;
        }

        if (data.size() == 1) {
            DetailUrlData urlData = data.get(0);
            if (urlData != null && !TextUtils.isEmpty(urlData.getDetailUrl())) {
                WebStarter.create(this).setUrl(urlData.getDetailUrl()).start();
            }
            return;
        }

        // Menu items are built in the same order as data, so a menu position indexes data directly
        // in onMenuItemSelected.
        List<MenuAdapter.MenuItemEntity> list = new ArrayList<>();
        for (DetailUrlData item : data) {
            MenuAdapter.MenuItemEntity menuItemEntity = new MenuAdapter.MenuItemEntity();
            menuItemEntity.setIconUrl(item.getIconUrl());
            menuItemEntity.setName(item.getTitle());

            list.add(menuItemEntity);
        }

        MenuListView menuListView = new MenuListView(this);
        menuListView.setDataList(list);

        PopupWindow popupWindow = new PopupWindow(menuListView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable together with outside-touchable lets taps outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        // Both dimensions are WRAP_CONTENT, so both specs are UNSPECIFIED. The content is measured
        // now because its measured width is needed for the offset before the popup is shown.
        int weightSpec = buildMeasureSpec(popupWindow.getWidth());
        int heightSpec = buildMeasureSpec(popupWindow.getHeight());
        popupWindow.getContentView().measure(weightSpec, heightSpec);

        // align the menu's right edge with the top bar, 12dp from the edge
        int xOffSet = topBar.getWidth() - popupWindow.getContentView().getMeasuredWidth() - DeviceUtils.dip2px(this, 12f);
        // xOffSet moves the menu right from the top bar's start edge so that its right side sits
        // 12dp in from the bar's right edge. Example: a bar width of 1080px, a menu of 400px and
        // 12dp at density 3 (36px) give 644. The negative yOffSet lifts the popup 5dp so it
        // overlaps the bottom of the bar.
        int yOffSet = -DeviceUtils.dip2px(this, 5f);
        popupWindow.showAsDropDown(topBar, xOffSet, yOffSet, Gravity.START);
        // The listener is set after the popup is shown. It captures data and the popup, so a
        // selection can dismiss the popup and open the chosen link.
        menuListView.setListener(position -> onMenuItemSelected(popupWindow, data, position));

    }

    private void onMenuItemSelected(PopupWindow popupWindow, List<DetailUrlData> data, int position) {
        // The popup closes first; an entry with a null or empty URL is then ignored.
        popupWindow.dismiss();
        DetailUrlData detailUrlData = data.get(position);
        if (detailUrlData != null && !TextUtils.isEmpty(detailUrlData.getDetailUrl())) {
            WebStarter.create(this).setUrl(detailUrlData.getDetailUrl()).start();
        }
    }

    /**
     * WRAP_CONTENT maps to UNSPECIFIED, where the size sets no limit. Any other value becomes an
     * EXACTLY spec of that size, for example 300 gives EXACTLY 300.
     */
    public final int buildMeasureSpec(int size) {
        int mode = size == ViewGroup.LayoutParams.WRAP_CONTENT ?
                View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), mode);
    }
}
