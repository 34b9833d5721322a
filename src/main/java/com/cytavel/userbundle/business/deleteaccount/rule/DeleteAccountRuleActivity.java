/*
 * Screen registered at the router path above. On init it asks its presenter to load a hint text,
 * and the presenter writes that text into the submit hint view. Tapping the read control first
 * records a click event and then asks the presenter to run the cancellation check. The presenter
 * reports the check's result by navigating onward or through this activity's message, error and
 * loading roles.
 */
package com.cytavel.userbundle.business.deleteaccount.rule;

import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountCheckInitPresenter;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountCheckInitPresenterImpl;
import com.cytavel.userbundle.utils.UserUbtUtil;
import com.sankuai.waimai.router.annotation.RouterUri;

import java.util.HashMap;

@RouterUri(path = "/user_list/delete_account_rule")
public class DeleteAccountRuleActivity extends BaseBackActivity implements DeleteAccountCheckInitPresenter.View {
	public TextView submitHintView;

	public DeleteAccountCheckInitPresenter presenter;

	@Override
	public int getTopBarId() {
		return R.id.top_bar;
	}

	@Override
	public int getContentView() {
		return com.cytavel.hellobikeatlas.R.layout.user_activity_delete_account_rule;
	}

	@Override
	public void init() {
		super.init();
		findViewById(R.id.delete_account_rule_read_tv).setOnClickListener(v -> onReadClicked());
		submitHintView = (TextView) findViewById(R.id.submit_hint);
		// The activity is passed to the presenter both as its Context and as its View.
		// setPresenter hands the presenter to the base activity, and the same instance is kept in
		// the field for later calls.
		setPresenter(presenter = new DeleteAccountCheckInitPresenterImpl(this, this));

		// Runs only after submitHintView has been looked up, because the hint callback writes
		// straight into that view.
		presenter.loadLogoffHint();
	}

	@Override
	public boolean isTintStatusBar() {
		return true;
	}

	public void submitCancelApply() {
		HashMap<String, String> map = new HashMap<>();
		// The event carries isOffline set to NO. It is recorded before the check request starts,
		// so it is logged even if the check later fails.
		map.put("isOffline", "NO");
		UserUbtUtil.trackClick("platform_cancellation_hint", "platform_cancellation_apply", map);
		presenter.checkDeleteAccount();
	}

	@Override
	public void showLogoffHint(String hint) {
		submitHintView.setText(hint);
	}

	private void onReadClicked() {
		submitCancelApply();
	}
}
