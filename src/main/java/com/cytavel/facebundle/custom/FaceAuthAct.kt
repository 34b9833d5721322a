/*
 * Shows the pre-check consent page for face authentication and configures it from the intent
 * extras details_url, image_url and auth_type. When auth_type is "1", the user must tick
 * chooseIcon before verifying, or a rules panel appears instead. Verifying or agreeing to the
 * rules requests the camera permission: a grant reports a retry through FaceAuth and closes the
 * page, and a denial shows the inherited permission dialog. Back, the back key and declining the
 * rules report a cancel through FaceAuth, and page show, leave and click events are tracked under
 * pageName.
 */
package com.cytavel.facebundle.custom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.com.zrent.app.R

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.facebundle.FaceAuth
import com.cytavel.facebundle.custom.event.CFaceEventU
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

class FaceAuthAct: BaseFaceAct() {

    companion object {
    }
    private lateinit var chooseIcon: ImageView
    private var permissionRequest: PlatformPermission? = null
    /**
     * Tracking names for auth_type "1"; initView replaces both for any other type before the
     * page-show event is sent.
     */
    private var pageName = "risk_self_face_authorization_page"
    private var toGoPageName = "risk_face_togo_statement"

    /**
     * The tick check applies only to auth_type "1"; other types go straight to the camera request.
     */
    private fun onVerifyClick(authType:String?, detailUrl: String?, view: View) {
        if (authType == "1") {
            if (!chooseIcon.isSelected) {
                showSupplementalDialog(detailUrl)
                return
            }
        }
        // Cancelling first ensures that only the newest request's callback stays pending when
        // verify is tapped repeatedly.
        permissionRequest?.cancel()
        permissionRequest = PlatformPermission.newInstance().requestCamera(this,
            object : PlatformPermissionCallback() {
                override fun onDenied(denied: List<String>?, partiGranted: List<String>?) {
                    super.onDenied(denied, partiGranted)
                    showPermissionDialog()
                }

                override fun onGranted(data: List<String>?) {
                    super.onGranted(data)
                    completeAuth()
                }
            })

    }

    private fun onLinkClick(url: String?, view: View) {
        openUrl(url)
    }

    private fun onChooseClick(view: View) {
        // The toggled selection state is what onVerifyClick reads as consent.
        chooseIcon.isSelected = !chooseIcon.isSelected
    }


    /**
     * Reports a cancel but still sets RESULT_OK, the same as the back key in onKeyDown.
     */
    private fun onBackClick(view: View) {
        FaceAuth.runCancelCallback()
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * A null or empty URL leaves the layout's image unchanged. DiskCacheStrategy.RESULT caches the
     * transformed image rather than the source.
     */
    private fun loadImage(imgUrl: String?) {
        val imgView =  findViewById<ImageView>(R.id.iv_face_auth)
        if(imgUrl.isNullOrEmpty()) {
            return
        }
        Glide.with(this).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imgView)
    }

    /**
     * The retry callback runs before finish, and the click event is still tracked afterwards,
     * because finish does not stop the rest of this method.
     */
    private fun completeAuth() {
        FaceAuth.runRetryCallback()
        finish()
        CFaceEventU.instance.trackClick(pageName, toGoPageName)
    }

    /**
     * Only null is rejected; an empty or blank URL is trimmed and passed to WebActivity.
     */
    private fun openUrl(url: String?) {
        if(url == null) {
            showToast("url is null")
            return
        }
        startActivity(Intent(this, WebActivity::class.java).putExtra("url", url.trim()))
    }

    /**
     * Releases any pending camera request whenever the page closes, whichever path closed it.
     */
    override fun finish() {
        super.finish()
        permissionRequest?.cancel()
        permissionRequest = null
    }

    /**
     * Reveals the rules panel and binds its three buttons; calling it again replaces the listeners
     * instead of adding more.
     */
    private fun showSupplementalDialog(detailsUrl: String?) {
        findViewById<View>(R.id.rl_tips_contain).visibility = View.VISIBLE
        findViewById<View>(R.id.rl_face_server_rule_tips).visibility = View.VISIBLE
        findViewById<View>(R.id.tv_look_rule).setOnClickListener { view ->
            onLookRuleClick(detailsUrl, view)
        }
        findViewById<View>(R.id.tv_agree_rule).setOnClickListener { view ->
            onAgreeRuleClick(view)
        }
        findViewById<View>(R.id.tv_disagree_rule).setOnClickListener { view ->
            onDisagreeRuleClick(view)
        }
    }

    private fun onLookRuleClick(url: String?, view: View) {
        openUrl(url)
    }
    /**
     * Agreeing counts as consent, so the camera is requested without checking chooseIcon.
     */
    private fun onAgreeRuleClick(view: View) {
        permissionRequest?.cancel()
        permissionRequest = PlatformPermission.newInstance().requestCamera(this,
            object : PlatformPermissionCallback() {
                override fun onDenied(denied: List<String>?, partiGranted: List<String>?) {
                    super.onDenied(denied, partiGranted)
                    showPermissionDialog()
                }

                override fun onGranted(data: List<String>?) {
                    super.onGranted(data)
                    completeAuth()
                }
            })
    }

    /**
     * Closes without setting a result, unlike the back paths.
     */
    private fun onDisagreeRuleClick(view: View) {
        FaceAuth.runCancelCallback()
        finish()
    }

    /**
     * Each extra may be null; a null auth_type follows the non-"1" branch.
     */
    private fun initView() {
        val detailsUrl = intent.getStringExtra("details_url")
        val imageUrl = intent.getStringExtra("image_url")
        val authType = intent.getStringExtra("auth_type")
        findViewById<View>(R.id.tv_begin_verify).setOnClickListener { view ->
            onVerifyClick(authType, detailsUrl, view)
        }

        chooseIcon = findViewById<ImageView>(R.id.iv_choose)

        val lookDetailTv = findViewById<TextView>(R.id.tv_rule_action_desc)
        if (authType == "1") {
            chooseIcon.visibility = View.VISIBLE
            lookDetailTv.text = getString(R.string.hello_auth_face_agree_text)
        } else {
            pageName = "risk_self_face_declaration_page"
            toGoPageName = "risk_face_togo"
            chooseIcon.visibility = View.GONE
            lookDetailTv.text = getString(R.string.hello_auth_face_look)
        }

        findViewById<View>(R.id.face_auth_link).setOnClickListener { view ->
            onLinkClick(detailsUrl, view)
        }

        chooseIcon.setOnClickListener { view ->
            onChooseClick(view)
        }

        findViewById<View>(R.id.iv_finish_back).setOnClickListener { view ->
            onBackClick(view)
        }

        loadImage(imageUrl)

        CFaceEventU.instance.trackPageShow(pageName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView must run after setContentView, because every view it uses is looked up in this
        // layout.
        setContentView(com.cytavel.hellobikeatlas.R.layout.security_activity_face_auth)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The leave event uses pageName, which may have been replaced in initView.
        CFaceEventU.instance.trackPageLeave(pageName)
        permissionRequest?.cancel()
        permissionRequest = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Handles the press on ACTION_DOWN and consumes it, so the default back handling never
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            FaceAuth.runCancelCallback()
            setResult(Activity.RESULT_OK)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Ignores the requested animations and always passes 0, 0, so transitions started through this
     * method are not animated.
     */
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        super.overridePendingTransition(0, 0)
    }

    /**
     * Denials reported through onPermissionsChecked or onRequestPermissionsResult both lead to the
     * same permission dialog.
     */
    override fun onPermissionDenied() {
        showPermissionDialog()
    }

}
