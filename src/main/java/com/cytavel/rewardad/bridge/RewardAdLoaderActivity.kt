/*
 * A pass-through activity that loads a reward task bound to itself while a loading dialog is
 * shown. newIntentFromDeepLink turns a deep link on /reward_ad/reward_video into an explicit
 * intent with four string extras, and init reads them back into an AdSlot. The activity closes
 * when loading fails or the dialog is dismissed. It releases its task on finish and on destroy.
 */
package com.cytavel.rewardad.bridge

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.RewardAd
import com.cytavel.rewardad.ext.logDebug
import com.cytavel.rewardad.presenter.IOnRewardTaskListener
import com.cytavel.rewardad.presenter.IRewardTask
import com.cytavel.ui.app.dialog.HMUILoadingDialog

/**
 * describe: 用于视频激励加载和播放的一个看门 activity
 *
 * 链接跳转 deep link 的方式说明：
 * 路径 /reward_ad/reward_video，参数 taskCode、sceneNameEn、subSceneNameEn、platform
 *
 */
class RewardAdLoaderActivity : BaseActivity() {

    companion object {

        /**
         * 判断跳转的路径，是否是激励广告 deep link 看门 activity 的路径
         */
        fun isRewardVideoPath(path: String): Boolean {
            // Exact, case-sensitive match, so "/reward_ad/reward_video/" returns false.
            return "/reward_ad/reward_video" == path
        }

        /**
         * 解析跳转过来的 Intent 的数据，设置该看门的参数
         */
        fun newIntentFromDeepLink(context: Context, intent: Intent): Intent? {
            val data = intent.data
            // Without URI data there is nothing to forward, so the caller gets null instead of an
            // intent.
            data ?: return null

            // Each absent query parameter becomes an empty string, so the target always receives
            // all four extras. For example, ?taskCode=t1 gives taskCode t1 and empty scene,
            // sub-scene and platform.
            val taskCode = data.getQueryParameter("taskCode") ?: ""
            val sceneNameEn = data.getQueryParameter("sceneNameEn") ?: ""
            val subSceneNameEn = data.getQueryParameter("subSceneNameEn") ?: ""
            val platform = data.getQueryParameter("platform") ?: ""

            val returnIntent = Intent(context, RewardAdLoaderActivity::class.java)
            returnIntent.putExtra("taskCode", taskCode)
            returnIntent.putExtra("sceneNameEn", sceneNameEn)
            returnIntent.putExtra("subSceneNameEn", subSceneNameEn)
            returnIntent.putExtra("platform", platform)
            return returnIntent
        }
    }

    // 注意，这里 task 要随着看门 activity 的销毁，而随之销毁，防止内存泄漏
    private val rewardTask: IRewardTask = RewardAd.createRewardTask(this)

    // loading
    private var loadingDialog: Dialog? = null

    override fun getContentView(): Int {
        return R.layout.reward_ad_activity_reward_ad_loader
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 不要过渡动画
        overridePendingTransition(-1, -1)
        // 设置状态栏透明
        ImmersionBar.with(this)
                .fullScreen(true)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .keyboardEnable(false)
                .init()
        super.onCreate(savedInstanceState)
    }

    override fun init() {

        // param
        val taskCode = intent.getStringExtra("taskCode") ?: ""
        // Empty defaults let a launch without extras still build an AdSlot.
        val sceneNameEn = intent.getStringExtra("sceneNameEn") ?: ""
        val subSceneNameEn = intent.getStringExtra("subSceneNameEn") ?: ""
        val platform = intent.getStringExtra("platform") ?: ""

        // loading
        showLoadingDialog()

        // task load and play
        val adSlot = AdSlot.Builder().setTaskCode(taskCode)
                .setSceneNameEn(sceneNameEn)
                .setSubSceneNameEn(subSceneNameEn)
                .setPlatform(platform)
                .build()
        // Only load failure is handled here: the dialog is dismissed and the activity finishes.
        rewardTask.load(adSlot, object : IOnRewardTaskListener.OnRewardTaskListenerWrapper() {
            override fun onLoadFailed(code: Int, message: String?) {
                super.onLoadFailed(code, message)
                dismissLoadingDialog()
                finish()
            }
        })
    }

    /**
     * 关闭 loading dialog
     */
    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    private fun showLoadingDialog() {
        // The dialog is built once and reused; later calls only show it again.
        if (null == loadingDialog) {
            loadingDialog = HMUILoadingDialog.Builder(this)
                    .setMessage("加载中...")
                    .build()
            // The back key can cancel the dialog, but taps outside it cannot.
            loadingDialog?.setCancelable(true)
            loadingDialog?.setCanceledOnTouchOutside(false)

            loadingDialog?.setOnCancelListener {
                logDebug("RewardAdLoaderActivity >> loading cancel!")
            }
            // Any dismissal, including one caused by cancelling, finishes the activity, so the
            // activity lasts no longer than the dialog.
            loadingDialog?.setOnDismissListener {
                logDebug("RewardAdLoaderActivity >> loading dismiss!")
                finish()
            }
        }

        // show
        loadingDialog?.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        rewardTask.release()
    }

    override fun finish() {
        // 不要过渡动画
        overridePendingTransition(-1, -1)
        super.finish()

        // The task is released here as well as in onDestroy, so it is freed as soon as finish is
        // requested.
        rewardTask.release()
    }


}
