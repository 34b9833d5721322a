/*
 * Lets the user supply one image for each side of an identity card, then moves the screen through
 * pick, submit, confirm and done states. Tapping a card stores which side is being filled in side,
 * opens a camera or album popup, and the chosen image comes back through onActivityResult, which
 * resolves a path and hands it to onImagePicked. The two paths and their uploaded flags are shared
 * state: the submit button is enabled only while both flags are true, and submitting passes both
 * paths to the presenter. The callbacks showOkrResult and onConfirmSuccess then lock the cards and
 * swap the buttons, and the final OK button returns RESULT_OK to the caller that used start. Page
 * views and button clicks are tracked through HiUBT.
 */
package com.cytavel.userbundle.business.certificatedoublelangphone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.ui.util.NoDoubleClickListener
import com.cytavel.userbundle.business.certificatedoublelangphone.presenter.CertificateDoubleLangPhotoPresenter
import com.cytavel.userbundle.business.certificatedoublelangphone.presenter.CertificateDoubleLangPhotoPresenterImpl
import com.cytavel.userbundle.business.certificatephone.UserBackCameraActivity
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoIdResult
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraPermissionListener
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraPopListener
import com.cytavel.userbundle.business.certificatephone.utils.ImageUtils
import com.cytavel.userbundle.business.certificatephone.view.UserCameraPopup

/**
 * Side, the two paths and the two uploaded flags declared below are the only state carried between
 * card taps and activity results.
 */
class CertificateDoubleLangPhotoActivity : BaseBackActivity(), CertificateDoubleLangPhotoPresenter.View, UserCameraPermissionListener {

    /**
     * Assigned in init; every call goes through ?. so a call made before init does nothing.
     */
    private var presenter: CertificateDoubleLangPhotoPresenter? = null

    /**
     * Every view field below is looked up lazily with findViewById on first access, so none may be
     * read before the content view is set; init dereferences three of them with !!, which throws
     * if the id is absent from the layout.
     */
    private val idPeoplePicture: ImageView? by lazy { findViewById<ImageView>(R.id.id_picture_people) }

    private val idNationPicture: ImageView? by lazy { findViewById<ImageView>(R.id.id_picture_nation) }

    private val idCardPeopleView: View? by lazy { findViewById<View>(R.id.id_card_people) }

    private val idCardNationView: View? by lazy { findViewById<View>(R.id.id_card_nation) }

    private val autonymConfirmTv: TextView? by lazy { findViewById<TextView>(R.id.autonym_confirm_tv) }

    private val uploadClickMid: TextView? by lazy { findViewById<TextView>(R.id.upload_click_mid) }

    private val idCardNumberTv: TextView? by lazy { findViewById<TextView>(R.id.id_card_number) }

    private val idCardInformationGroup: View? by lazy { findViewById<View>(R.id.id_card_infornation_group) }

    private val uploadExprss: View? by lazy { findViewById<View>(R.id.upload_exprss) }

    private val submitSuccess: View? by lazy { findViewById<View>(R.id.submit_success) }


    private val uploadClick: TextView? by lazy { findViewById<TextView>(R.id.upload_click) }

    private val uploadClickEnd: TextView? by lazy { findViewById<TextView>(R.id.upload_click_end) }

    private val nextTv: TextView? by lazy { findViewById<TextView>(R.id.next_tv) }

    private val okTv: TextView? by lazy { findViewById<TextView>(R.id.ok_tv) }

    private val idCardWarmTip: View? by lazy { findViewById<View>(R.id.id_card_warm_tip) }

    private val idCardWarmTipWords: View? by lazy { findViewById<View>(R.id.id_card_warm_tip_words) }

    private val idNationCameraEdit: View? by lazy { findViewById<View>(R.id.id_nation_camera_edit) }

    private val idPictureCameraEdit: View? by lazy { findViewById<View>(R.id.id_picture_camera_edit) }

    private val idPictureCamera: ImageView? by lazy { findViewById<ImageView>(R.id.id_picture_camera) }

    private val idNationCamera: ImageView? by lazy { findViewById<ImageView>(R.id.id_nation_camera) }

    private val idCardPeopleGroupBottom: View? by lazy { findViewById<View>(R.id.id_card_people_group_bottom) }

    private val idCardNationGroupBottom: View? by lazy { findViewById<View>(R.id.id_card_nation_group_bottom) }

    companion object {

        /**
         * @param context  上下文
         */
        @JvmStatic
        fun start(context: Activity, bundle: Bundle?) {
            val intent = Intent(context, CertificateDoubleLangPhotoActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivityForResult(intent, 1001)
        }
    }

    override fun getTopBarId(): Int {
        return R.id.top_bar
    }

    /**
     * 0 until a card is tapped, 1 after the front card is tapped, 2 after the back card;
     * showCameraPopup, onImagePicked and resetCurrentSide all branch on it and do nothing
     * side-specific for 0.
     */
    private var side: Int = 0
    /**
     * The flags gate the submit button: front true and back false gives isEnabled false, and
     * picking the back image then makes it true.
     */
    private var frontUploaded: Boolean = false
    private var backUploaded: Boolean = false
    private var realName: String? = ""
    private var personalId: String? = ""
    /**
     * Paths start empty and are replaced only by a non-empty path in onImagePicked; a reset clears
     * the flag but keeps the old path.
     */
    private var frontPath = ""
    private var backPath = ""
    /**
     * Request code for the gallery picker, matched in onActivityResult next to code 17.
     */
    private val pickRequestCode = 18

    private fun reportPageView() {
        val pageViewEvent = PageViewEvent("usr", "usr_dual_documents")
        HiUBT.getInstance().track(pageViewEvent)
    }

    private fun reportPageViewOut() {
        val pageViewOutEvent = PageViewOutEvent("usr", "usr_dual_documents")
        HiUBT.getInstance().track(pageViewOutEvent)
    }

    private fun reportUploadPortrait() {
        // The edit icon is GONE until showFrontPicture makes it visible, so a GONE icon means no
        // picture yet and the tap counts as a first upload; otherwise it is tracked as a
        // modification.
        if (idPictureCameraEdit?.visibility == View.GONE) {
            val event = ClickButtonEvent("usr", "usr_dual_documents", "usr_upload_portrait_dual_documents")
            HiUBT.getInstance().track(event)
        } else {
            reportModifyDocuments()
        }
    }

    private fun reportUploadEmblem() {
        if (idNationCameraEdit?.visibility == View.GONE) {
            val event = ClickButtonEvent("usr", "usr_dual_documents", "usr_upload_emblem_dual_documents")
            HiUBT.getInstance().track(event)
        } else {
            reportModifyDocuments()
        }
    }

    private fun reportSubmit() {
        val event = ClickButtonEvent("usr", "usr_dual_documents", "usr_dual_documents_submit")
        HiUBT.getInstance().track(event)
    }

    private fun reportModifyDocuments() {
        val event = ClickButtonEvent("usr", "usr_dual_documents", "usr_modify_dual_documents")
        HiUBT.getInstance().track(event)
    }

    override fun init() {
        super.init()
        reportPageView()
        // The same instance is kept locally for calls and also registered with the base class
        // through setPresenter.
        val presenterImpl = CertificateDoubleLangPhotoPresenterImpl(this, this)
        presenter = presenterImpl
        setPresenter(presenterImpl)
        // A missing extra falls back to an empty string, so refreshPersonalInfo shows blank text.
        realName = intent.getStringExtra("realName") ?: ""
        personalId = intent.getStringExtra("personalId") ?: ""
        refreshPersonalInfo()
        idPeoplePicture?.let { ImageLoaderManager.loadImage("https://static.example/user_id_card_people.png", it) }
        idNationPicture?.let { ImageLoaderManager.loadImage("https://static.example/user_id_card_nation.png", it) }
        // side must be set before showCameraPopup, because the popup title and the later result
        // handling both read it.
        idCardPeopleView!!.setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                side = 1
                showCameraPopup()
                reportUploadPortrait()
            }
        })
        idCardNationView!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                side = 2
                showCameraPopup()
                reportUploadEmblem()
            }
        })
        autonymConfirmTv!!.setOnClickListener (object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                // Sends whatever paths are stored now; the listener itself does not check the
                // flags and relies on the button being disabled until both sides are picked.
                presenter?.uploadIdPhotos(frontPath, backPath)
                reportSubmit()
            }
        })
    }

    override fun onConfirmSuccess() {
        // Switches to the done state: upload progress is hidden, success shown, next swapped for
        // OK, and the card listeners removed so neither image can be changed again.
        uploadExprss?.visibility = View.INVISIBLE
        submitSuccess?.visibility = View.VISIBLE
        uploadClick?.text = getString(R.string.person_autonym)
        uploadClickEnd?.text = getString(R.string.personal_identity_information)
        autonymConfirmTv?.visibility = View.INVISIBLE
        nextTv?.visibility = View.GONE
        okTv?.visibility = View.VISIBLE
        idCardWarmTip?.visibility = View.INVISIBLE
        idCardWarmTipWords?.visibility = View.GONE
        idNationCameraEdit?.visibility = View.INVISIBLE
        idPictureCameraEdit?.visibility = View.INVISIBLE
        idCardPeopleView?.setOnClickListener(null)
        idCardNationView?.setOnClickListener(null)
        okTv?.setOnClickListener(object : NoDoubleClickListener() {

            override fun onNoDoubleClick(v: View?) {
                // This result reaches the activity that launched via start under request code
                // 1001.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    override fun showOkrResult(data: UserCertificatePhotoIdResult?) {
        // Locks both cards and shows the next button; data is captured in the listener and passed
        // unchanged to confirmPhotoId, so a later call replaces the listener with the newer
        // result.
        autonymConfirmTv?.visibility = View.INVISIBLE
        nextTv?.visibility = View.VISIBLE
        idNationCameraEdit?.visibility = View.INVISIBLE
        idPictureCameraEdit?.visibility = View.INVISIBLE
        idCardPeopleView?.setOnClickListener(null)
        idCardNationView?.setOnClickListener(null)
        nextTv?.setOnClickListener(object : NoDoubleClickListener() {

            override fun onNoDoubleClick(v: View?) {
                presenter?.confirmPhotoId(data)
            }
        })
    }


    /**
     * Restores the empty-card look and hides the edit icon, so the next tap on this card is again
     * tracked as a first upload, then recomputes the submit button.
     */
    private fun resetFrontSide() {
        idCardPeopleGroupBottom?.visibility = View.GONE
        idPictureCamera?.visibility = View.VISIBLE
        idPictureCameraEdit?.visibility = View.GONE
        frontUploaded = false
        autonymConfirmTv?.isEnabled = frontUploaded && backUploaded
    }

    private fun resetBackSide() {
        idCardNationGroupBottom?.visibility = View.GONE
        idNationCamera?.visibility = View.VISIBLE
        idNationCameraEdit?.visibility = View.GONE
        backUploaded = false
        autonymConfirmTv?.isEnabled = frontUploaded && backUploaded
    }

    private fun showFrontPicture(imagePath: String) {
        // An empty path leaves the current preview as it is.
        if (TextUtils.isEmpty(imagePath)) {
            return
        }
        val isRight = 800
        val isWrong = 500
        // Decodes through ImageUtils.getScaledBitmap with 800 and 500; making the edit icon
        // visible below is what switches later taps on this card to the modify event.
        idPictureCamera?.setImageBitmap(ImageUtils.getScaledBitmap(imagePath, isRight, isWrong))
        idCardPeopleGroupBottom?.visibility = View.GONE
        idPictureCamera?.visibility = View.VISIBLE
        idPictureCameraEdit?.visibility = View.VISIBLE
    }


    private fun showBackPicture(imagePath: String) {
        if (TextUtils.isEmpty(imagePath)) {
            return
        }
        val isRight = 800;
        val isWrong = 500;
        idNationCamera?.setImageBitmap(ImageUtils.getScaledBitmap(imagePath, isRight, isWrong))
        idCardNationGroupBottom?.visibility = View.GONE
        idNationCamera?.visibility = View.VISIBLE
        idNationCameraEdit?.visibility = View.VISIBLE
    }

    override fun onPermissionDenied() {
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_certificate_double_lang_picture
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    private fun refreshPersonalInfo() {
        uploadClickMid?.text = realName
        idCardNumberTv?.text = personalId
        // For example, an empty realName with personalId "123" gives true; only when both are
        // empty does the group get disabled.
        idCardInformationGroup?.isEnabled = !TextUtils.isEmpty(realName) || !TextUtils.isEmpty(personalId)
    }

    override fun onPermissionGranted() {
        // Reopens the popup for the side stored by the last card tap.
        showCameraPopup()
    }

    private fun showCameraPopup() {
        // Any side other than 1 or 2 yields an empty title.
        val title = when (side) {
            1 -> getString(R.string.user_camera_pop_front_tip)
            2 -> getString(R.string.user_camera_pop_back_tip)
            else -> ""
        }
        val userCameraPopup = UserCameraPopup(this)
        userCameraPopup.setTitle(title)
                .setUserCameraPopClickListener(object : UserCameraPopListener {
                    override fun onAlbumClick() {
                        openGallery()
                    }

                    override fun onCameraClick() {
                        // The camera result is read back in onActivityResult under request code 17
                        // through UserBackCameraActivity.getImagePath.
                        UserBackCameraActivity.launch(this@CertificateDoubleLangPhotoActivity, side)
                    }
                }).showPopupWindow()
    }

    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        intent.type = "image/*"
        // If no app can handle the pick intent, startActivityForResult throws; the exception is
        // caught and printed, so the screen stays as it was.
        try {
            startActivityForResult(intent, pickRequestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results return here before any reset, so a previously chosen picture and its
        // flag remain.
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        // Starts as "" but is overwritten for both handled codes; for any other code the check
        // below skips it.
        var filePath: String? = ""
        when (requestCode) {
            17 -> filePath = UserBackCameraActivity.getImagePath(data)
            pickRequestCode -> filePath = resolveImagePath(data)
            else -> {
            }
        }
        // A null path resets the current side, clearing its flag and disabling submit; an empty
        // string goes to onImagePicked, which ignores it and leaves the state unchanged.
        if (requestCode == 17 || requestCode == pickRequestCode) {
            if (filePath == null) {
                resetCurrentSide()
            } else {
                onImagePicked(filePath)
            }
        }
    }

    /**
     * A file-scheme uri gives its path directly; any other uri is queried through the content
     * resolver and the first row's MediaColumns.DATA is read. Returns null when the intent, uri,
     * cursor, first row or column is missing.
     */
    private fun resolveImagePath(data: Intent?): String? {
        var path: String? = null
        if (data != null) {
            val uri = data.data
            if (uri != null && "file" == uri.scheme) {
                path = uri.path
            } else if (uri != null) {
                val cr = contentResolver
                val cursor = cr.query(uri, null, null, null, null)
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        val columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                        if (-1 != columnIndex) {
                            path = cursor.getString(columnIndex)
                        }
                    }
                    // Closed whether or not a row was found, but only when the query returned a
                    // cursor.
                    cursor.close()
                }
            }
        }
        return path
    }

    private fun onImagePicked(imagePath: String?) {
        // Returns on null or empty, so the !! below only ever sees a non-empty string.
        if (TextUtils.isEmpty(imagePath)) {
            return
        }
        when (side) {
            1 -> {
                frontUploaded = true
                frontPath = imagePath!!
                showFrontPicture(frontPath)
            }
            2 -> {
                backUploaded = true
                backPath = imagePath!!
                showBackPicture(backPath)
            }
        }

        // Recomputed after either branch; with side 0 no flag changes, so this only repeats the
        // current state.
        autonymConfirmTv?.isEnabled = frontUploaded && backUploaded
    }

    private fun resetCurrentSide() {
        // With side 0, neither branch runs and nothing is reset.
        when (side) {
            1 ->
                resetFrontSide()
            2 ->
                resetBackSide()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs the page-out event with the page-view event tracked in init.
        reportPageViewOut()
    }
}
