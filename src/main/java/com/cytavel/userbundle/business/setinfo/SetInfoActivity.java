/*
 * Personal information screen acting as the view for SetInfoPresenter. init looks up views, wires
 * click handlers that forward to the presenter, then creates the presenter and calls loadData. The
 * presenter then pushes nickname, avatar, verification status, registration date and the hitch,
 * student and driving-license rows back through the setters. Back navigation, activity results and
 * row taps are all delegated to the presenter, while lifecycle callbacks report page-view and
 * exposure events, and the router reaches the screen through the personCenter/myInfo path.
 */
package com.cytavel.userbundle.business.setinfo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.setinfo.presenter.SetInfoPresenter;
import com.cytavel.userbundle.business.setinfo.presenter.SetInfoPresenterImpl;
import com.cytavel.userbundle.ubt.UserLoginUbt;
import com.sankuai.waimai.router.annotation.RouterUri;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RouterUri(path = {"personCenter/myInfo"})
public class SetInfoActivity extends BaseBackActivity implements SetInfoPresenter.View {


    public ImageView avatarImage;
    public TextView nicknameText;
    public LinearLayout autonymLayout;
    public TextView autonymText;
    public TextView registerTimeText;
    public LinearLayout drivingLicenseLayout;
    public TextView hitchText;
    public LinearLayout hitchLayout;
    public TextView studentText;
    public TextView studentTitleText;
    public LinearLayout studentLayout;
    public View studentLine;
    // Created in init and cleared in onDestroy. The click listeners read this field when tapped,
    // not when they are bound.
    public SetInfoPresenter presenter;

    @Override
    public int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_setinfo;
    }

    @Override
    public void init() {
        super.init();


        avatarImage = findViewById(R.id.view_person_headimg);
        nicknameText = findViewById(R.id.setinfo_nickname_tv);
        autonymLayout = findViewById(R.id.setinfo_autonym_ll);
        autonymText = findViewById(R.id.setinfo_autonym_tv);
        registerTimeText = findViewById(R.id.setinfo_registertime_tv);
        drivingLicenseLayout = findViewById(R.id.setinfo_driving_license_ll);
        findViewById(R.id.person_headimg_rl).setOnClickListener(this::onHeadImageClick);
        findViewById(R.id.edit_iv).setOnClickListener(this::onEditClick);
        nicknameText.setOnClickListener(this::onNicknameClick);
        // Row views must be found before bindRowClicks, which sets listeners on hitchLayout and
        // studentLayout.
        findRowViews();
        bindRowClicks();
        // The presenter is created last, once every view it may update exists, and loadData then
        // fills them.
        presenter = new SetInfoPresenterImpl(this, this);
        setPresenter(presenter);
        presenter.loadData();
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    // Both the top-bar back action and the system back key go to presenter.back(), so the
    // presenter decides what happens.
    @Override
    public void goBack() {
        presenter.back();
    }

    // Each row tap goes through NoDoubleClickListener, and the hitch, student and driving-license
    // rows each map to one presenter callback.
    public final void bindRowClicks() {
        hitchLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                presenter.onHitchClick();
            }
        });
        studentLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                presenter.onStudentClick();
            }
        });

        drivingLicenseLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                presenter.onDrivingLicenseClick();
            }
        });

    }

    public final void findRowViews() {
        hitchText = findViewById(R.id.setinfo_hitch_tv);
        studentText = findViewById(R.id.setinfo_student_tv);
        studentTitleText = findViewById(R.id.setinfo_student_title);
        hitchLayout = findViewById(R.id.setinfo_hitch_ll);
        studentLayout = findViewById(R.id.setinfo_student_ll);
        studentLine = findViewById(R.id.setinfo_student_line);
    }

    // Taps on the head image row reach presenter.onAvatarClick through onPresenterBack.
    private void onHeadImageClick(View view) {
        onPresenterBack();
    }

    public void onPresenterBack() {
        presenter.onAvatarClick();
    }

    // The edit icon and the nickname text both lead to presenter.onNicknameEdit.
    private void onEditClick(View view) {
        onEditRequested();
    }

    public void onEditRequested() {
        presenter.onNicknameEdit();
    }

    private void onNicknameClick(View view) {
        onEditRequested();
    }

    @Override
    public void setNickname(String nickname) {
        nicknameText.setText(nickname);
    }

    @Override
    public void setAutonymText(String statusText) {
        autonymText.setText(statusText);
    }

    @Override
    public void setAutonymTextColor(int color) {
        autonymText.setTextColor(color);
    }

    // Replaces the row's listener on each call. Verified users go to the presenter's detail view
    // and others to the status screen, and both paths record the same click event.
    @Override
    public void bindAutonymClick(final boolean verified) {
        autonymLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (verified) {
                    presenter.openAutonymInfo();
                } else {
                    AutonymStatusActivity.start(SetInfoActivity.this, null);
                }
                UserLoginUbt.INSTANCE.onLoginClickEvent(SetInfoActivity.this,
                        "platform",
                        "my_information",
                        "platform_real_name_authentication",
                        null,
                        null,
                        null,
                        null
                );
            }
        });
    }

    // Formats as yyyy.MM.dd in the default locale and time zone. For example, 0 shows as
    // 1970.01.01 when the zone is UTC.
    @Override
    public void setRegisterTime(long timeMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        String registerTime = sdf.format(timeMillis);
        registerTimeText.setText(registerTime);
    }

    @Override
    public void setAvatarDrawable(Drawable avatar) {
        avatarImage.setImageDrawable(avatar);
    }

    @Override
    public void setAvatarResource(int avatarRes) {
        avatarImage.setImageResource(avatarRes);
    }

    // textColor is a color resource id resolved through getResources, not an ARGB value.
    @Override
    public void setHitchText(String text, int textColor) {
        hitchText.setText(text);
        hitchText.setTextColor(getResources().getColor(textColor));
    }

    // Returns quietly when the row view was not found in the layout.
    @Override
    public void setHitchVisible(boolean visible) {
        if (hitchLayout == null) {
            return;
        }
        hitchLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // The separator line follows the student row's visibility. If either view is missing, neither
    // changes.
    @Override
    public void setStudentVisible(boolean visible) {
        if(studentLayout==null||studentLine==null){
            return;
        }
        studentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        studentLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }



    // The third argument is shown as the status text and the second is parsed as its color, and
    // both must be non-empty. Color.parseColor throws IllegalArgumentException for a string it
    // does not recognise, such as one without a leading #.
    @Override
    public void setStudentInfo(String title, String titleColor, String certifTitleColor) {
        if(studentTitleText!=null&& !TextUtils.isEmpty(title)){
            studentTitleText.setText(title);
        }
        if(studentText!=null&&!TextUtils.isEmpty(certifTitleColor)&&!TextUtils.isEmpty(titleColor)){
            studentText.setText(certifTitleColor);
            studentText.setTextColor(Color.parseColor(titleColor));
        }

    }



    // Overrides the status text with grey #999999 at 14sp, since setTextSize takes scaled pixels.
    // Empty text leaves the view unchanged.
    @Override
    public void setStudentStatus(String text) {
        if(studentText!=null&& !TextUtils.isEmpty(text)){
            studentText.setText(text);
            studentText.setTextColor(Color.parseColor("#999999"));
            studentText.setTextSize(14);
        }
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    // super is not called, so closing the screen is left to the presenter.
    @Override
    public void onBackPressed() {
        presenter.back();
    }

    // Reports the real-name row exposure each time the screen resumes.
    @Override
    public void onResume() {
        super.onResume();
        UserLoginUbt.INSTANCE.userModuleExpose(this,
                null,  null,
                "platform",
                "my_information",
                "platform_real_name_authentication",
                "platform_real_name_authentication",null ,null);
    }

    // The page-view event sent on start pairs with the page-out event sent from onPause.
    @Override
    public void onStart() {
        super.onStart();
        PageViewEvent event = new PageViewEvent("platform", "my_information") ;
        HiUBT.getInstance().trackEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageViewOutEvent event = new PageViewOutEvent( "platform", "my_information") ;
        HiUBT.getInstance().trackEvent(event);
    }

    // Results from screens the presenter started are passed on after the base class handles them.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    // The presenter reference is dropped after super.onDestroy, so later callbacks find it null.
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter = null;
    }
}
