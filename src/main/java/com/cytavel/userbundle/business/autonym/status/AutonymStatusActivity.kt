/*
 * Shows a user's real-name verification status: an identity row, an ID-photo row and a
 * certificate-type row, each tap leading to the matching follow-up screen or a prompt. init reads
 * launch options from the intent, binds click listeners, creates the presenter, asks it to check
 * status, then applies config-center switches that show or hide the photo and type rows. The
 * presenter answers through onCheckResult, showRealName, showCertificates and showRenameState.
 * These store realName, personalId and autonymFinished, which the click handlers read to choose
 * between proceeding and prompting. autonymFinished also decides whether the screen ends with
 * RESULT_OK.
 */
package com.cytavel.userbundle.business.autonym.status

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.com.zrent.app.R
import com.bumptech.glideMock.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.user.service.services.alipayauth.model.CertScope
import com.cytavel.userbundle.business.autonym.AutonymStackManager
import com.cytavel.userbundle.business.autonym.status.listener.OnCertificateListener
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo
import com.cytavel.userbundle.business.autonym.status.presenter.AutonymStatusPresenter
import com.cytavel.userbundle.business.autonym.status.presenter.AutonymStatusPresenterImpl
import com.cytavel.userbundle.business.autonym.status.view.CertificatePopup
import com.cytavel.userbundle.business.certificatephone.CertificatePhotoActivity
import com.cytavel.userbundle.business.autonym.system.AutonymActivity
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity
import com.cytavel.userbundle.business.autonym.system.BasicInfoIdentityActivity
import com.cytavel.userbundle.business.autonym.utils.AutonymUtil
import com.sankuai.waimai.router.annotation.RouterUri

import java.util.ArrayList

/**
 * Registered with the router under this path, so it can be opened by URI as well as through start.
 */
@RouterUri(path = ["/user/autonymStatus"])
class AutonymStatusActivity : BaseBackActivity(), AutonymStatusPresenter.View {
    /**
     * Each view is looked up with findViewById on first access, so it depends on the layout
     * already being in place when bindClickListeners or a presenter callback first touches it.
     */
    private val newPreferentialIv: ImageView by lazy {
        findViewById<ImageView>(R.id.newPreferential_iv)
    }
    private val identityInfoRl: View by lazy {
        findViewById<View>(R.id.identity_info_rl)
    }

    private val phoneInfoRl: View by lazy {
        findViewById<View>(R.id.phone_info_rl)
    }

    private val certificateType: View by lazy {
        findViewById<View>(R.id.certificate_type)
    }

    private val userAssociatedAccountTv: TextView by lazy {
        findViewById<TextView>(R.id.user_associated_account_tv)
    }

    private val certificateInfoHint: TextView by lazy {
        findViewById<TextView>(R.id.certificate_info_hint)
    }

    private val certificateInfoEditTv: TextView by lazy {
        findViewById<TextView>(R.id.certificate_info_edit_tv)
    }

    private val identityIdTv: TextView by lazy {
        findViewById<TextView>(R.id.identity_id_tv)
    }
    private val identityNameTv: TextView by lazy {
        findViewById<TextView>(R.id.identity_name_tv)
    }

    private val subtitleTv: TextView by lazy {
        findViewById<TextView>(R.id.subtitle_tv)
    }

    private val identityInfoEditTv: TextView by lazy {
        findViewById<TextView>(R.id.identity_info_edit_tv)
    }

    private val phoneInfoEditTv: TextView by lazy {
        findViewById<TextView>(R.id.phone_info_edit_tv)
    }

    private val phoneNameTv: TextView by lazy {
        findViewById<TextView>(R.id.phone_name_tv)
    }
    /**
     * Created in init and set to null in onDestroy; every call goes through ?., so calls made
     * after destroy are skipped.
     */
    var presenter: AutonymStatusPresenter? = null
    /**
     * Holds the dialog built by showDialog so that dismissDialog and onDestroy can close it; each
     * showDialog call replaces the reference.
     */
    var dialog: HMUIAlertDialog? = null
    /**
     * Read from the intent (default 0) and forwarded to AutonymActivity, where it also decides
     * whether isCertStatus is sent.
     */
    var openType = 0
    var isCertStatus = false
    /**
     * Set only by onCheckResult; true makes leaving the screen return RESULT_OK, false makes a
     * photo-row tap open the ID photo screen.
     */
    var autonymFinished = false
    var callbackKey: String? = null
    var aliCertScope: CertScope? = null
    var adSource = 0
    var backToFrom = false
    /**
     * Start as empty strings and are replaced by showRealName; the click handlers treat the user
     * as verified only when both are non-empty.
     */
    var realName: String? = ""
    var personalId: String? = ""
    var certificateTypeName: String? = ""
    var desUrl: String? = ""
    var source: String? = ""
    var showPlatformHint = true
    /**
     * adSource values for which this screen registers with AutonymStackManager; only 2 is listed.
     */
    private var autonymStackTypes: IntArray = intArrayOf(2)
    /**
     * Opens AutonymActivity in rename mode only when the presenter allows it and both name and ID
     * are known. Otherwise an error dialog appears if errCode is null or non-zero and errMsg is
     * non-empty, and the identity edit text is disabled in every case. Example: isGotoRename true
     * with an empty realName, errCode 0 gives no dialog but still disables the text.
     */
    override fun showRenameState(isGotoRename: Boolean, errCode: Int?, errMsg: String?) {
        if (isGotoRename && !TextUtils.isEmpty(realName) && !TextUtils.isEmpty(personalId)) {
            val bundle = Bundle()
            bundle.putInt("openType", AutonymFastActivity.OPEN_TYPE_RENAME)
            bundle.putString("realName", realName)
            bundle.putString("personalId", personalId)
            AutonymActivity.start(this@AutonymStatusActivity, bundle)
        } else {
            if (errCode == null || errCode != 0) {
                if (!TextUtils.isEmpty(errMsg)) {
                    showErrorDialog(errMsg!!)
                }
            }
            identityInfoEditTv?.isEnabled = false
        }
    }

    /**
     * Single-button message dialog labelled with str_know; no click action is attached here.
     */
    private fun showErrorDialog(errMsg: String) {
        //创建提示框
        HMUIDialogHelper.Builder04(this@AutonymStatusActivity).setMessage(errMsg)
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setStyle(0)
                setBold(true)
                setText(getString(R.string.str_know))
            }).build().show()
    }

    private fun bindClickListeners() {
        // Only adSource 1 loads and shows the remote promotion image; any other value hides the
        // view.
        if (adSource == 1) {
            Glide.with(this)
                .load("https://resource.51downapp.cn/icon_autonym_new_preferential_cloud.webp")
                .into(newPreferentialIv)
            newPreferentialIv.visibility = View.VISIBLE
        } else {
            newPreferentialIv.visibility = View.GONE
        }

        // A verified user sees the stored details in BasicInfoIdentityActivity; otherwise the
        // verification flow starts. The click is tracked in both cases.
        identityInfoRl?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(personalId)) {
                    BasicInfoIdentityActivity.start(
                        this@AutonymStatusActivity,
                        realName,
                        personalId,
                        certificateTypeName
                    )
                } else {
                    openAutonymActivity()
                }

                val clickButtonEvent = ClickButtonEvent(
                    "usr",
                    "usr_certification_classification",
                    "usr_click_certification_identity"
                )
                HiUBT.getInstance().track(clickButtonEvent)
            }

        })

        phoneInfoRl?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // autonymFinished is read right after refreshStatus is called, so it holds
                // whatever value onCheckResult last stored before this point.
                if (!TextUtils.isEmpty(personalId) && !TextUtils.isEmpty(realName)) {
                    presenter?.refreshStatus()
                    // Photos not uploaded yet: the ID photo screen takes them.
                    if (!autonymFinished) {
                        CertificatePhotoActivity.start(this@AutonymStatusActivity)
                    }
                } else {
                    showDialog()
                }
                val clickButtonEvent = ClickButtonEvent(
                    "usr",
                    "usr_certification_classification",
                    "usr_certification_idPhoto"
                )
                HiUBT.getInstance().track(clickButtonEvent)
            }
        })

        certificateType?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // For a verified user the presenter loads the list, which comes back through
                // showCertificates; otherwise the same prompt dialog as the photo row is shown.
                if (!TextUtils.isEmpty(personalId) && !TextUtils.isEmpty(realName)) {
                    presenter?.loadCertificateList()
                } else {
                    showDialog()
                }

                val clickButtonEvent = ClickButtonEvent(
                    "usr",
                    "usr_certification_classification",
                    "usr_certification_idType"
                )
                HiUBT.getInstance().track(clickButtonEvent)
            }
        })

        // This link is visible only for verified users (see showRealName); it tracks the tap and
        // opens the page from buildAuthH5Url.
        userAssociatedAccountTv?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                trackAccountsEnquire()
                val authRul = buildAuthH5Url()
                WebStarter.create(this@AutonymStatusActivity.baseContext).setUrl(authRul).start()
            }
        })
    }

    /**
     * Forwards the launch options to AutonymActivity. isCertStatus is forced to false for a new
     * certification, passed through for a status check, and left out for any other openType.
     * callbackKey is added only when non-empty, but AutonymUtil.retain receives it even when null.
     */
    private fun openAutonymActivity() {
        val binde = Bundle()
        binde.putInt("openType", openType)
        binde.putInt("adSource", adSource)
        binde.putString("desUrl", desUrl)
        binde.putString("source", source)
        binde.putBoolean("showPlatformHint", showPlatformHint)
        if (openType == AutonymFastActivity.OPEN_TYPE_NEW_CERT) {
            binde.putBoolean("isCertStatus", false)
        } else if (openType == AutonymFastActivity.OPEN_TYPE_CERT_STATUS) {
            binde.putBoolean("isCertStatus", isCertStatus)
        }
        if (!EmptyUtils.isEmpty(callbackKey)) {
            binde.putString("callbackKey", callbackKey)
        }
        AutonymActivity.start(this@AutonymStatusActivity, binde)
        AutonymUtil.retain(callbackKey)
    }

    /**
     * The environment name "pro" adds no path segment; any other name, for example "test", is
     * inserted as "test/" before "latest".
     */
    private fun buildAuthH5Url(): String? {
        val envi = EnvironmentManger.getInstance().getEnvName()
        return "https://m.cytavel.com/AppAuthH5/" + (if (("pro" == envi)) "" else "$envi/") + "latest/index.html#/accounts/"
    }

    /**
     * The popup lists the certificates, and the chosen id and name are passed to
     * selectCertificate.
     */
    override fun showCertificates(resp: ArrayList<CertificateInfo>) {
        CertificatePopup(this@AutonymStatusActivity, resp).setUserCertificatePopClickListener { certificateTypeId, certificateTypeName -> selectCertificate(certificateTypeId, certificateTypeName) }
            .showPopupWindow()
    }

    override fun getTopBarId(): Int {
        return R.id.top_bar
    }

    /**
     * RESULT_OK is set only once verification is finished; otherwise the result stays at the
     * Android default of RESULT_CANCELED.
     */
    override fun finishWithResult() {
        if (autonymFinished) {
            setResult(Activity.RESULT_OK)
        }
        finish()
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_autonym_status
    }

    /**
     * The intent is read before bindClickListeners because adSource decides the promotion image,
     * and desUrl must be resolved before the presenter is created with it.
     */
    override fun init() {
        super.init()
        openType = intent.getIntExtra("openType", 0)
        isCertStatus = intent.getBooleanExtra("isCertStatus", false)
        callbackKey = intent.getStringExtra("callbackKey")
        aliCertScope = intent.getSerializableExtra("aliCertScope") as CertScope?
        adSource = intent.getIntExtra("adSource", 0)
        // A non-empty query parameter on the intent data wins; the plain extra is used only when
        // the parameter is missing or empty. source follows the same rule.
        desUrl = intent.data?.getQueryParameter("desUrl")
        if (TextUtils.isEmpty(desUrl)) {
            desUrl = intent.getStringExtra("desUrl")
        }
        source = intent.data?.getQueryParameter("source")
        if (TextUtils.isEmpty(source)) {
            source = intent.getStringExtra("source")
        }
        backToFrom = intent.getBooleanExtra("backToFrom", false)
        showPlatformHint = intent.getBooleanExtra("showPlatformHint", true)
        // Registers with the stack manager when adSource is one of autonymStackTypes or when
        // backToFrom is set.
        if (autonymStackTypes.contains(adSource) || backToFrom) {
            AutonymStackManager.getInstance().addActivity(this)
        }
        bindClickListeners()
        presenter = AutonymStatusPresenterImpl(this, this, desUrl)
        this.setPresenter(presenter)

        // The status check runs before the OCR switches are applied, so a callback may fill rows
        // that initOcrSwitches then hides.
        presenter?.checkStatus()
        initOcrSwitches()
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * Mirrors finishWithResult and does not call super, so the result is set before finishing.
     */
    override fun onBackPressed() {
        if (autonymFinished) {
            setResult(Activity.RESULT_OK)
        }
        finish()
    }

    /**
     * Clearing presenter makes later presenter calls no-ops, and the prompt dialog is closed so it
     * does not outlive the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter = null
        dialog?.dismiss()
    }


    /**
     * Page leave is tracked on every pause, paired with the page view tracked on every start.
     */
    override fun onPause() {
        super.onPause()
        val pageEvent = PageViewOutEvent("usr",
            "usr_certification_classification")
        HiUBT.getInstance().track(pageEvent)
    }
    override fun onStart() {
        super.onStart()
        val pageEvent = PageViewEvent("usr",
            "usr_certification_classification")
        HiUBT.getInstance().track(pageEvent)
    }

    /**
     * True shows the finished subtitle and grey "uploaded" photo text; false shows red "not
     * uploaded" text and leaves the subtitle alone. showRealName also writes the subtitle, so
     * whichever runs later wins.
     */
    override fun onCheckResult(data: Boolean) {
        autonymFinished = data
        if (data) {
            subtitleTv?.text = getString(R.string.autonym_finished)
            phoneInfoEditTv?.text = getString(R.string.person_phone_upload)
            phoneNameTv?.text = getString(R.string.person_phone_upload_tip)
            phoneInfoEditTv?.setTextColor(resources.getColor(R.color.user_color_879099))
        } else {
            phoneInfoEditTv?.text = getString(R.string.person_phone_not_upload)
            phoneInfoEditTv?.setTextColor(resources.getColor(R.color.user_color_F72626))
            phoneNameTv?.text = getString(R.string.person_phone_not_upload_tip)
        }
    }

    /**
     * An empty name clears the ID text and shows the hint instead, even when personalId is not
     * empty.
     */
    override fun showRealName(realName: String, personalId: String, certificateTypeName: String?) {
        this.realName = realName
        this.personalId = personalId
        this.certificateTypeName = certificateTypeName
        if (TextUtils.isEmpty(realName)) {
            identityIdTv?.text = ""
            identityNameTv?.text = getString(R.string.person_user_info_tip)
        } else {
            identityNameTv?.text = realName
            identityIdTv?.text = personalId
        }
        // The verified look needs both values; a name without an ID still gets the red unverified
        // texts and hides the accounts link.
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(personalId)) {
            subtitleTv?.text = getString(R.string.person_autonym_identity_information)
            identityInfoEditTv?.text = getString(R.string.person_autonym)
            identityInfoEditTv?.setTextColor(resources.getColor(R.color.user_color_879099))
            userAssociatedAccountTv?.visibility = View.VISIBLE
        } else {
            subtitleTv?.text = getString(R.string.person_noautonym_identity_information)
            identityInfoEditTv?.text = getString(R.string.person_noautonym)
            identityInfoEditTv?.setTextColor(resources.getColor(R.color.user_color_F72626))
            userAssociatedAccountTv?.visibility = View.GONE
        }

        // The type label changes only for a non-empty name, so a null or empty value keeps the
        // earlier label.
        if ((certificateTypeName != null && certificateTypeName.isNotEmpty())) {
            certificateInfoHint?.text = certificateTypeName
            certificateInfoEditTv?.text = getString(R.string.certificate_selected)
            certificateInfoEditTv?.setTextColor(resources.getColor(R.color.user_color_879099))
        }
        // Editing stays enabled only when both values are empty; a name with an empty ID disables
        // it.
        identityInfoEditTv?.isEnabled = TextUtils.isEmpty(realName) && TextUtils.isEmpty(personalId)
    }

    /**
     * The label and "selected" text are updated only after the presenter reports success through
     * the listener.
     */
    private fun selectCertificate(certificateTypeId: Int, typeName: String) {
        presenter?.getCertificate(certificateTypeId, object : OnCertificateListener {
            override fun onSuccess() {
                certificateInfoHint?.let {
                    it.text = typeName
                }

                certificateInfoEditTv?.let {
                    it.text = getString(R.string.certificate_selected)
                }

                certificateInfoEditTv?.let {
                    it.setTextColor(resources.getColor(R.color.user_color_879099))
                }
            }
        })
    }

    /**
     * Closes the prompt only if it exists and is showing; the clicked view is not used.
     */
    private fun dismissDialog(e: View) {
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
        }
    }

    /**
     * Prompt shown when a verified-only row is tapped by an unverified user; it closes through its
     * button, the close icon, an outside tap or back.
     */
    fun showDialog() {
        dialog = HMUIDialogHelper.Builder01(this@AutonymStatusActivity)
            .setTitle(getString(R.string.person_phone_upload_dialog_title))
            .setCloseVisible(true)
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setText(getString(R.string.person_phone_upload_dialog_ok))
                setStyle(0)
                setOnClickListener {
                    dismissDialog(it)
                }
            })
            .build()
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        dialog?.show()
    }

    /**
     * Both switches come from the "Platform" module with false as default, and only an exact true
     * shows a row. Listeners were bound earlier, so hidden rows keep them.
     */
    private fun initOcrSwitches() {
        //OCR 编辑开关
        val ocrEditSwitch = ConfigCenterManager.getInstance().getModuleAccessor("Platform").getConfig("ocr_edit_switch", false)
        //OCR 证件类型切换开关
        val ocrTypeSwitch = ConfigCenterManager.getInstance().getModuleAccessor("Platform").getConfig("ocr_type_switch", false)

        if (ocrEditSwitch == true) {
            phoneInfoRl.visibility = View.VISIBLE
        } else {
            phoneInfoRl.visibility = View.GONE
        }

        if (ocrTypeSwitch == true) {
            certificateType.visibility = View.VISIBLE
        } else {
            certificateType.visibility = View.GONE
        }
    }

    /**
     * Tracks a tap on the associated-accounts link under the same page id as the row clicks.
     */
    private fun trackAccountsEnquire() {
        val clickButtonEvent = ClickButtonEvent(
            "usr",
            "usr_certification_classification",
            "usr_accounts_enquire"
        )
        HiUBT.getInstance().track(clickButtonEvent)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, AutonymStatusActivity::class.java)
            if (bundle != null) intent.putExtras(bundle)
            if (context is Activity) context.startActivityForResult(intent, 20000)
            else context.startActivity(intent)
        }
    }
}
