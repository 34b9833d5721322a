/*
 * Shows an app-update prompt and runs its download and install flow. The static entry points set a
 * failure listener and a custom prompter on the shared HelloAppUpdate instance, then call
 * update(). When an update arrives, the prompter turns the UpdateInfo into a VersionCheckResult
 * and filters it by the intercept, the remind flag and the pop history. It then either shows a
 * gray-release dialog (updateSpecifier 1) or starts this activity with the result as a JSON extra.
 * The activity builds a presenter in init, and the presenter drives the screen through the View
 * callbacks; finish() tells the prompter's show callback that the prompt went away.
 */
package com.cytavel.userbundle.business.versionupdate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import cn.com.zrent.app.R;

import com.bumptech.glideMock.Glide;
import com.cytavel.ads.utils.DpUtils;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.main.appresource.AppResourceHelper;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.ui.app.dialog.HMUIAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;
import com.cytavel.userbundle.business.versionupdate.model.sp.VersionCheckInfoUtils;
import com.cytavel.userbundle.business.versionupdate.presenter.VersionUpdatePresenter;
import com.cytavel.userbundle.business.versionupdate.presenter.VersionUpdatePresenterImpl;
import com.cytavel.userbundle.business.versionupdate.util.ImproveGrayTransU;
import com.cytavel.userbundle.business.versionupdate.util.OnGrayApkDownloadListener;
import com.cytavel.userbundle.business.versionupdate.util.RoundCornerU;
import com.cytavel.userbundle.business.versionupdate.view.HelloDownloadProgressBar;
import com.cytavel.userbundle.utils.UserUtils;
import com.cytavel.versionupdate.HelloAppUpdate;
import com.cytavel.versionupdate.entity.GraynessResult;
import com.cytavel.versionupdate.entity.UpdateError;
import com.cytavel.versionupdate.entity.UpdateInfo;
import com.cytavel.versionupdate.listener.OnUpdateFailureListener;
import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter;
import com.cytavel.versionupdate.module.prompter.IPrompterShowCallback;
import com.cytavel.versionupdate.module.prompter.IUpdatePrompter;
import com.cytavel.versionupdate.record.GraynessRecord;
import com.cytavel.versionupdate.utils.DownloadChecker;

import java.io.File;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 版本更新详情
 */
public class VersionUpdateActivity extends BaseActivity implements VersionUpdatePresenter.View {

    /**
     * Created in init and set to null in onDestroy. The click listeners and downloadApk
     * dereference it, so they rely on the activity still being alive.
     */
    private VersionUpdatePresenter presenter;

    /**
     * Parsed from the "VersionCheckResult" extra written by startVersionCheckInternal.
     * onBackPressed reads its update type and treats a null value like any other non-blocking
     * type.
     */
    private VersionCheckResult checkResult;

    /**
     * The bar, the text and the dialog below are created together by showProgressDialog. Until
     * then updateProgress returns without doing anything.
     */
    private HelloDownloadProgressBar progressBar;
    private TextView progressText;
    private EasyBikeDialog progressDialog;

    private RelativeLayout contentLayout;
    private TextView messageText;

    private ImageView topImage;
    /**
     * Loaded into topImage by initViews.
     */
    private String topImageUrl = "https://cdn.example/user_version_update.png";

    private TextView updateButton;
    private ImageView closeButton;
    private TextView titleText;

    private NestedScrollView contentScroll;

    /**
     * Filled once by initScreenSize. widthSpec and heightSpec are AT_MOST specs bounded by this
     * size and are used to measure contentLayout outside a layout pass.
     */
    private Point screenSize;
    private int widthSpec;
    private int heightSpec;


    @Override
    public int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_version_update;
    }

    @Override
    public void init() {
        // The base init runs first, then screen metrics, then views. adjustContentHeight depends
        // on screenSize and the specs being set before any setMessage call.
        super.init();
        initScreenSize();
        initViews();

        // The activity is passed twice, and the presenter is registered with the base class before
        // initData runs.
        presenter = new VersionUpdatePresenterImpl(this, this);
        setPresenter(presenter);
        // The extra holds the JSON form of the result built by createCheckResult.
        checkResult = JsonUtils.fromJson(getIntent().getStringExtra("VersionCheckResult"), VersionCheckResult.class);
        // startVersionCheckInternal only puts "isShow", so on that path "isCheck" reaches the
        // presenter as its default, false.
        presenter.initData(checkResult, getIntent().getBooleanExtra("isCheck", false), getIntent().getBooleanExtra("isShow", false));
    }

    /**
     * 计算当前内容高度，如果大于屏幕60%，
     * 将滚动内容高度设置为屏幕60%-（图片+标题+按钮+关闭 四个控件的高度）
     */
    private void adjustContentHeight() {
        if (contentLayout == null || contentScroll == null) {
            return;
        }
        // AT_MOST specs let the layout report its natural height, up to the screen size.
        contentLayout.measure(widthSpec, heightSpec);
        int contentMeasuredHeight = contentLayout.getMeasuredHeight();
        // 限制整体高度为屏幕的60%
        int limitValue = (int) (screenSize.y * 0.6);
        // The scroll height is only reduced here. When the content already fits, its height is
        // left as the layout declares.
        if (contentMeasuredHeight > limitValue) {
            // 设置scroll高度   60% - （图片height+margin，标题height+margin，按钮height+margin，关闭按钮height+margin）
            ViewGroup.LayoutParams layoutParams = contentScroll.getLayoutParams();
            // Example: limit 1200, image 400, title 80, button 120 and close 100 (each including
            // margins) leave 1200 - 700 = 500 px for the scrolling message.
            layoutParams.height = limitValue - getViewHeightWithMargins(topImage) - getViewHeightWithMargins(titleText) - getViewHeightWithMargins(updateButton) - getViewHeightWithMargins(closeButton);
        }
    }

    private int getViewHeightWithMargins(View view) {
        // A view that is null, GONE or not in a RelativeLayout counts as 0. A hidden close button
        // therefore gives its space to the scroll area.
        if (view != null && view.getVisibility() != View.GONE && view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            int height = view.getMeasuredHeight();
            height += layoutParams.bottomMargin;
            height += layoutParams.topMargin;
            return height;
        }
        return 0;
    }

    /**
     * 设置屏幕宽高
     */
    private void initScreenSize() {
        screenSize = new Point();
        // Screen size in pixels taken from the default display.
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        widthSpec = View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.AT_MOST);
        heightSpec = View.MeasureSpec.makeMeasureSpec(screenSize.y, View.MeasureSpec.AT_MOST);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        messageText = findViewById(R.id.version_msg_tv);
        contentLayout = findViewById(R.id.version_rlt);

        topImage = findViewById(R.id.version_top_iv);

        try {
            // A load error is caught and printed so the rest of the view setup still runs.
            Glide.with(this).load(topImageUrl).into(topImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        titleText = findViewById(R.id.version_title_tv);
        contentScroll = findViewById(R.id.version_content_scro);
        updateButton = findViewById(R.id.version_update_tv);

        closeButton = findViewById(R.id.view_version_close);

        // These null checks keep init working if the layout lacks either view.
        if(closeButton != null){
            closeButton.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    presenter.onCloseClick();
                }
            });
        }

        if(updateButton != null){
            updateButton.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The first tap goes through the permission check in downloadApk.
                    // showConfirmButton installs the same action again with different text.
                    VersionUpdateActivity.this.downloadApk(v.getContext());
                }
            });
        }
    }


    @Override
    public void updateProgress(int progress, int total, int present) {
        // The views only exist after showProgressDialog has run.
        if (progressBar == null || progressText == null) {
            return;
        }
        // The max is kept equal to total, so progress and total must use the same unit as the
        // presenter.
        if (progressBar.getMax() != total) {
            progressBar.setMax(total);
        }
        // present is the percentage shown in the text.
        String content = getResources().getString(R.string.user_str_version_update_download_progress, present);
        progressText.setText(content);
        progressBar.setProgress(progress);
        // Only exactly 100 counts as finished. Example: at 99 the dialog is shown again if it was
        // dismissed. At 100 it closes, the content reappears, and the button switches to install.
        if (present != 100) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog.dismiss();
            setContentVisible(true);
            if (updateButton != null) {
                updateButton.setText(getResources().getString(R.string.user_str_version_update_install));
                // Replaces the download listener so later taps install the file instead of
                // downloading again.
                updateButton.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        presenter.installApk();
                    }
                });
            }
        }
    }

    @Override
    public void setMessage(String message) {
        if (messageText != null) {
            messageText.setText(message);
        }
        // The scroll height is worked out again on every message change, because the text length
        // drives the measured height.
        adjustContentHeight();   //设置内容时计算内容高度
    }

    @Override
    public void setContentVisible(boolean visible) {
        if (contentLayout != null) {
            contentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Only showing the content dismisses the progress dialog; hiding the content leaves
            // the dialog as it is.
            if (contentLayout.getVisibility() == View.VISIBLE) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void setCloseVisible(boolean visible) {
        if (closeButton != null) {
            closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showProgressDialog() {
        // The dialog is built only once. Later calls return without resetting the progress or
        // showing it again.
        if (progressDialog != null) {
            return;
        }
        View customView = LayoutInflater.from(this).inflate(com.cytavel.hellobikeatlas.R.layout.user_dialog_version_update_progress_update, null);
        progressDialog = new EasyBikeDialog.Builder(this)
                .setCustomView(customView)
                .setCancelable(false).create();
        progressBar = progressDialog.findViewById(R.id.download_progress_bar);
        progressText = progressDialog.findViewById(R.id.download_progress_tv);
        Window window = progressDialog.getWindow();
        if (window != null) {
            //设置阴影透明度
            window.setDimAmount(0f);
        }
        // Starts at 0 of 100 until the first updateProgress call sets the real total.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        String content = getResources().getString(R.string.user_str_version_update_download_progress, 0);
        progressText.setText(content);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        //显示更新内容
        setContentVisible(true);
    }

    @Override
    public void showConfirmButton() {
        if (updateButton == null) {
            return;
        }
        updateButton.setText(getResources().getString(R.string.user_str_version_update_confirm));
        updateButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                VersionUpdateActivity.this.downloadApk(v.getContext());
            }
        });
    }

    private void downloadApk(Context context) {
        if (context == null) {
            return;
        }
        // checkPermissionAndDownload decides whether to call download(), which here asks the
        // presenter to start downloading.
        new DownloadChecker(context) {
            @Override
            public void download() {
                presenter.startDownload();
            }
        }.checkPermissionAndDownload();
    }

    /** 首页检查更新 */
    public static void checkUpdate(Context context, boolean isShow) {
        // checkUpdate and startVersionCheck both run the gray-enabled check with no intercept.
        // startVersionCheckWithIntercept turns gray handling off.
        startVersionCheck(context, isShow);
    }

    /** 获取版本更新需要的类型和url */
    public static void startVersionCheck(Context context, boolean isShow) {
        startGraynessVersionCheck(context, isShow, null);
    }

    /** 获取版本更新需要的类型和url 大于最低升级版本号不弹窗*/
    public static void startVersionCheckWithIntercept(Context context, boolean isShow, CompareMinVersionIntercept intercept) {
        startVersionCheckInternal(context,isShow,false,intercept);
    }

    /** 获取版本更新需要的类型和url 支持灰度 */
    public static void startGraynessVersionCheck(Context context , boolean isShow, CompareMinVersionIntercept intercept) {
        startVersionCheckInternal(context,isShow,true,intercept);
    }

    private static void startVersionCheckInternal(final Context context, final boolean isShow, final boolean grayness, final CompareMinVersionIntercept intercept){
        // A null guid is sent as an empty "userId" parameter.
        String userGuid = DBAccessor.getInstance().getUserAccessor().getUserGuid();
        if(userGuid == null){
            userGuid = "";
        }
        // Each call sets the listener and prompter on the shared instance again before update().
        HelloAppUpdate.INSTANCE
                .setOnUpdateFailureListener(new OnUpdateFailureListener() {
                    @Override
                    public void onFailure(@NotNull UpdateError e) {
                        // A failure that arrives after the calling activity is finishing is
                        // dropped, and the intercept's onFailure is skipped too.
                        if(isContextGone(context)){
                            return;
                        }
                        HiLogger.log("VersionUpdateActivity", "updateError == " + e.getDetailMsg());
                        // The helper receives whatever UpdateInfo the error carries.
                        ImproveGrayTransU.handleUpdateInfo(context, e.getUpdateInfo());
                        if (intercept != null) {
                            intercept.onFailure(e);
                        }
                    }
                })
                .setCustomUpdatePrompter(
                        new BaseUpdatePrompter() {
                            // 不弹出提示时通知回调已中止
                            private void abortPrompt() {
                                // Each early exit from showPromptActivity calls this, so the
                                // library learns the prompt was not shown.
                                IPrompterShowCallback showCallback = getShowCallback();
                                if (showCallback != null) {
                                    showCallback.onAbort();
                                }
                            }

                            // 弹出更新提示的回调
                            @Override
                            public void showPromptActivity(@NotNull Context context1, @NotNull UpdateInfo updateInfo) {
                                HiLogger.log("VersionUpdateActivity", "updateInfo == " + updateInfo.toString());
                                // The check uses the captured caller context, not context1
                                // supplied by the library.
                                if(isContextGone(context)){
                                    abortPrompt();
                                    return;
                                }
                                ImproveGrayTransU.handleUpdateInfo(context,updateInfo);
                                // createCheckResult may record the gray test as popped. This
                                // happens before the filters below, so a gray result that is
                                // suppressed afterwards is still recorded.
                                VersionCheckResult checkResult = createPromptCheckResult(context1, updateInfo, grayness);
                                // The intercept receives the min SDK version; returning true
                                // suppresses the prompt. The value stays at its default when the
                                // update info had none or it was not an integer.
                                if (intercept != null && intercept.intercept(checkResult.getAndroidMinSdkVersion())) {
                                    abortPrompt();
                                    return;
                                }

                                // When isShow is true, both the remind filter and the pop-history
                                // filter are skipped. Gray results set needRemind to 1, so they
                                // pass the first filter.
                                if (!isShow && checkResult.getNeedRemind() == 0) {
                                    abortPrompt();
                                    return;
                                }
                                if (!isShow && VersionCheckInfoUtils.hasPop(context1,checkResult)) {
                                    abortPrompt();
                                    return;
                                }
                                if (context != null) {
                                    // updateSpecifier 1 is only set in the gray branch of
                                    // createCheckResult.
                                    if (checkResult.getUpdateSpecifier() == 1) {
                                        showGraynessPrompt(checkResult, context, updateInfo, getShowCallback());
                                    } else {
                                        Intent intent = new Intent(context, VersionUpdateActivity.class);
                                        // On Android, starting an activity from a non-Activity
                                        // context requires FLAG_ACTIVITY_NEW_TASK.
                                        if (!(context instanceof Activity)) {
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        }
                                        intent.putExtra("VersionCheckResult", JsonUtils.toJson(checkResult));
                                        intent.putExtra("isShow", isShow);
                                        context.startActivity(intent);
                                        // onShow is reported right after startActivity. The
                                        // matching onDisappear comes from finish().
                                        IPrompterShowCallback showCallback = getShowCallback();
                                        if (showCallback != null) {
                                            showCallback.onShow();
                                        }
                                    }
                                } else {
                                    abortPrompt();
                                }
                            }
                        }
                )
                .param("userId", userGuid)
                .update();
    }

    /**
     * For an Activity this returns its finishing state. Any other non-null context counts as
     * present, and null counts as gone.
     */
    private static Boolean isActivityFinishing(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return context == null;
    }

    private static Boolean isContextGone(Context context) {
        return isActivityFinishing(context);
    }

    private static VersionCheckResult createPromptCheckResult(Context context, UpdateInfo updateInfo, boolean grayness) {
        return createCheckResult(context,updateInfo,grayness);
    }

    @Override
    public void finish() {
        super.finish();
        // Uses whichever prompter is currently registered on the shared instance, which is the one
        // set by the latest startVersionCheckInternal call.
        IUpdatePrompter prompter = HelloAppUpdate.INSTANCE.getUpdatePrompter();
        if (prompter instanceof BaseUpdatePrompter) {
            IPrompterShowCallback callback = ((BaseUpdatePrompter) prompter).getShowCallback();
            if (callback != null) {
                callback.onDisappear();
            }
        }
    }

    private static VersionCheckResult createCheckResult(Context context, UpdateInfo updateInfo, boolean grayness) {
        VersionCheckResult checkResult = new VersionCheckResult();
        GraynessResult graynessResult = updateInfo.getGraynessResult();

        // Takes the gray path only when gray handling is on, gray data exists, and its test id has
        // not been recorded. The id is recorded at once. Example: the first check with test X gets
        // the gray result; a later check with X falls through to the regular update info.
        if (grayness && graynessResult != null && !GraynessRecord.hasPop(context, graynessResult.getTestId())) {
            GraynessRecord.markPop(context, graynessResult.getTestId());

            checkResult.setUrl(graynessResult.getUrl());
            checkResult.setVersion(graynessResult.getVersion());
            checkResult.setDesc(graynessResult.getDesc());
            // Gray results are forced to remind, type 1 and specifier 1, which routes them to
            // showGraynessPrompt.
            checkResult.setNeedRemind(1);
            checkResult.setUpdateType(1);
            checkResult.setUpdateSpecifier(1);
        } else {
            checkResult.setUrl(updateInfo.getUrl());
            checkResult.setVersion(updateInfo.getAppVersion());
            checkResult.setDesc(updateInfo.getDesc());
            // The regular path leaves updateSpecifier at its default, so the prompt goes to this
            // activity.
            checkResult.setNeedRemind(updateInfo.getNeedRemind());
            checkResult.setUpdateType(updateInfo.getUpdateType());
        }

        // In both branches, size and min SDK come from updateInfo, not from the gray result.
        applyFileSize(updateInfo, checkResult);
        applyMinSdkVersion(updateInfo, checkResult);

        return checkResult;
    }

    private static void showGraynessPrompt(VersionCheckResult result, Context context, UpdateInfo updateInfo, IPrompterShowCallback callback) {
        showGraynessDialog(result, context, updateInfo, callback);
    }

    private static void showGraynessDialog(VersionCheckResult result, Context context, UpdateInfo updateInfo, IPrompterShowCallback callback) {

        // Either refusal reports onAbort and shows nothing.
        if (!ImproveGrayTransU.canShowGrayDialog(context)) {
            if(callback != null){
                callback.onAbort();
            }
            return;
        }

        if (isActivityFinishing(context)) {
            if(callback != null){
                callback.onAbort();
            }
            return;
        }
        IDialogContentProvider.ButtonParams confirmBtn = new IDialogContentProvider.ButtonParams();
        String buttonText = context.getResources().getString(R.string.grayness_button_text);
        confirmBtn.setText(buttonText);
        // Declared before it is built so that the close listener can refer to it.
        final HMUIAlertDialog dialog;
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm starts the gray download and reports the click but does not dismiss the
                // dialog. On success the APK is installed and the agreement is reported; a failure
                // is only reported.
                ImproveGrayTransU.downloadGrayApk(result, context, new OnGrayApkDownloadListener() {
                    @Override
                    public void onDownloadFailed() {
                        super.onDownloadFailed();
                        ImproveGrayTransU.reportDownloadFailed(updateInfo.getGraynessResult());
                    }

                    @Override
                    public void onDownloadSuccess(File file) {
                        super.onDownloadSuccess(file);
                        // A reporting error is printed so the install still goes ahead.
                        try {
                            GraynessResult graynessResult = updateInfo.getGraynessResult();
                            ImproveGrayTransU.reportDownloadSuccess(graynessResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UserUtils.installApk(context, file);
                        reportGrayDialogChoice(result, true);
                    }
                });
                GraynessResult graynessResult = updateInfo.getGraynessResult();
                ImproveGrayTransU.reportDownloadClick(context, graynessResult);
            }
        });


        // The app icon is rounded with a 12 dp radius. requireNonNull throws if no drawable was
        // found.
        Drawable drawable = ContextCompat.getDrawable(context, AppResourceHelper.getInstance().getAppIconRes());

        drawable = roundCornerDrawable(context, drawable);

        dialog = new HMUIDialogHelper.Builder06(context)
                .setShowClose(true)
                .setTitle(context.getResources().getString(R.string.grayness_title))
                .setMessage(result.getDesc())
                .setImage(Objects.requireNonNull(drawable))
                .addButton(confirmBtn)
                .build();

        dialog.show();
        // The close button is made smaller (12 dp) and faint (alpha 0.3). Tapping it reports a
        // decline and the close click, then dismisses the dialog.
        final ImageView closeButton = (ImageView) dialog.findViewByTag("tag_button_close");
        closeButton.setAlpha(0.3f);
        ViewGroup.LayoutParams layoutParams = closeButton.getLayoutParams();
        layoutParams.height = DpUtils.dip2px(12f);
        layoutParams.width = DpUtils.dip2px(12f);
        closeButton.setLayoutParams(layoutParams);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportGrayDialogChoice(result, false);
                GraynessResult graynessResult = updateInfo.getGraynessResult();
                ImproveGrayTransU.reportCloseClick(graynessResult);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // onDisappear is reported on every dismissal, including the one from the close button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(callback != null){
                    callback.onDisappear();
                }
            }
        });

        TextView titleTextView = (TextView) dialog.findViewByTag("tag_title_text_view");
        TextView contentTextView = (TextView) dialog.findViewByTag("tag_content_text_view");
        // The title gets 12 dp of top padding and faux-bold text.
        titleTextView.setPadding(0, DpUtils.dip2px(12f), 0, 0);
        titleTextView.getPaint().setFakeBoldText(true);

        // The message is capped at 200 dp high and scrolls inside its own TextView.
        contentTextView.setMaxHeight(DpUtils.dip2px(200f));
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentTextView.setPadding(DpUtils.dip2px(20f), DpUtils.dip2px(16f), DpUtils.dip2px(20f), DpUtils.dip2px(16f));


        // The show is reported only after all styling is done, and the callback is told last.
        ImproveGrayTransU.reportDialogShow(context);

        if(callback != null){
            callback.onShow();
        }
    }

    private static void reportGrayDialogChoice(VersionCheckResult result, boolean isAgree) {
        reportGrayDialogStatus(result, isAgree);
    }

    /**
     * 针对灰度升级 上报弹窗状态
     *
     * @param result 更新信息
     * @param isDownload 是否选择下载
     */
    private static void reportGrayDialogStatus(VersionCheckResult result, boolean isDownload) {
        // Only gray results (specifier 1) are reported; others are ignored.
        if(result != null && result.getUpdateSpecifier() == 1){
            HelloAppUpdate.INSTANCE.reportGreyDialogStatus(isDownload);
        }
    }

    private static void applyFileSize(UpdateInfo updateInfo, VersionCheckResult result){
        String size = updateInfo.getSize();
        if (!TextUtils.isEmpty(size)) {
            try {
                // Parsed as a double and truncated: "12.7" becomes 12. A string that cannot be
                // parsed leaves the size unset and prints the error.
                double newSize = Double.parseDouble(size);
                result.setSize((int) newSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void applyMinSdkVersion(UpdateInfo updateInfo, VersionCheckResult result){
        String minSdkVersion = updateInfo.getAndroidMinSdkVersion();
        if (!TextUtils.isEmpty(minSdkVersion)) {
            try {
                // Only whole integers parse: "21" gives 21, while "21.0" throws and leaves the
                // default.
                result.setAndroidMinSdkVersion(Integer.parseInt(minSdkVersion));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static Drawable roundCornerDrawable(Context context, Drawable drawable){
        try {
            // Drawables that are not bitmaps are returned unchanged, and any error also falls back
            // to the original drawable.
            if(drawable instanceof BitmapDrawable){
                Bitmap roundCorner = RoundCornerU.toRoundCorner(((BitmapDrawable)drawable).getBitmap(), DpUtils.dip2px(12f));
                drawable = new BitmapDrawable(context.getResources(), roundCorner);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return drawable;
    }

    @Override
    public void onBackPressed() {
        // An update type of 2 blocks the back button. A null result or any other type allows the
        // normal back behaviour.
        if (checkResult == null || checkResult.getUpdateType() != 2) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base class has finished its own teardown.
        presenter = null;
    }
}
