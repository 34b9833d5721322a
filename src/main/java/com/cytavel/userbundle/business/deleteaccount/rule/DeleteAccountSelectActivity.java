/*
 * Screen offering two cancellation choices, each guarded by the same 500 ms tap debounce. An
 * accepted tap records a click event and hands off to the presenter's driver flow or user flow.
 * The presenter can ask the screen to close through closePage, which finishes it unless it is
 * already finishing or destroyed.
 */
package com.cytavel.userbundle.business.deleteaccount.rule;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountSelectPreSenterImpl;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountSelectPresenter;
import com.cytavel.userbundle.utils.UserUbtUtil;
import com.sankuai.waimai.router.annotation.RouterUri;

import java.util.Calendar;

@RouterUri(path = "/user_list/delete_account_select")
public class DeleteAccountSelectActivity extends BaseBackActivity implements DeleteAccountSelectPresenter.View {

    public DeleteAccountSelectPresenter presenter;

    /**
     * Time of the last accepted tap, in epoch milliseconds. Because it starts at 0, the first tap
     * is always accepted. Both buttons share it, so a tap on one blocks a quick tap on the other.
     */
    public long lastClickTime = 0;

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_delete_account_hitch;
    }

    @Override
    public void init() {
        super.init();
        findViewById(R.id.delete_account_hitch).setOnClickListener(v -> onDriverCancelClicked());
        findViewById(R.id.delete_account_usr).setOnClickListener(v -> onUserCancelClicked());
        setPresenter(presenter = new DeleteAccountSelectPreSenterImpl(this, this));
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    public void onDriverCancelClicked() {
        if (!isClickTooFast()) {
            UserUbtUtil.trackClick("platform_cancellation_choose", "platform_cancellation_driver", null);
            presenter.cancelByDriver();
        }
    }

    @Override
    public void closePage() {
        // Skips finish when the activity is already going away, so a late presenter callback does
        // not finish it a second time.
        if (!(isFinishing() ||isDestroyed() )){
            finish();
        }
    }
    public void onUserCancelClicked() {
        if (!isClickTooFast()) {
            UserUbtUtil.trackClick("platform_cancellation_choose", "platform_cancellation_user", null);
            presenter.cancelByUser();
        }
    }

    /**
     * 距上次点击不超过500毫秒时返回 true
     */
    public final boolean isClickTooFast() {
        Calendar calendar = Calendar.getInstance();
        long currentMs = calendar.getTimeInMillis();

        // Example: with lastClickTime at 1000, a tap at 1400 gives 400, which is not over 500, so
        // it is rejected and lastClickTime stays 1000. A tap at 1501 gives 501, is accepted, and
        // moves lastClickTime to 1501. Rejected taps never move the timestamp, so the window is
        // always measured from the last accepted tap.
        if (currentMs - lastClickTime > 500) {
            lastClickTime = currentMs;
            return false;
        } else {
            return true;
        }
    }
}
