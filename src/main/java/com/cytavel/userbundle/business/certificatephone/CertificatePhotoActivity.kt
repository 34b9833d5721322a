/*
 * Runs a two-step ID-card photo upload screen, one photo for the portrait side and one for the
 * emblem side, and hands both file paths to a presenter for submission. Tapping a card stores
 * which side is active in `side`, then opens a popup offering the camera or the gallery. The
 * result comes back through onActivityResult, is turned into a file path, and is routed by `side`
 * either to show the photo or to reset that card into its warning state. Submit is enabled only
 * while both upload flags are true. The presenter calls back into showPersonalInfo,
 * showSubmitSuccess and the two reset methods.
 */
package com.cytavel.userbundle.business.certificatephone

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.ui.util.NoDoubleClickListener
import com.cytavel.userbundle.business.certificatedoublelangphone.CertificateDoubleLangPhotoActivity
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraPermissionListener
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraPopListener
import com.cytavel.userbundle.business.certificatephone.presenter.CertificatePhotoPresenter
import com.cytavel.userbundle.business.certificatephone.presenter.CertificatePhotoPresenterImpl
import com.cytavel.userbundle.business.certificatephone.utils.ImageUtils
import com.cytavel.userbundle.business.certificatephone.view.UserCameraPopup

class CertificatePhotoActivity : BaseBackActivity(), CertificatePhotoPresenter.View, UserCameraPermissionListener {

    /**
     * Created in init() and wired back to this activity, which acts as both its view and its
     * context; every later presenter call goes through the nullable reference.
     */
    private var presenter: CertificatePhotoPresenter? = null

    override fun getTopBarId() = R.id.top_bar

    override fun getContentView() = com.cytavel.hellobikeatlas.R.layout.user_activity_certificate_picture

    /**
     * The card and confirm listeners use `!!`, so a layout missing any of those three views throws
     * here rather than leaving a dead screen.
     */
    override fun init() {
        super.init()
        presenter = CertificatePhotoPresenterImpl(this, this).also {
            setPresenter(it)
        }
        // Personal info loaded here arrives later through showPersonalInfo, which fills realName
        // and identifyId for the help screen.
        presenter?.loadData()
        updateBilingualVisibility()
        trackPageView()
        peoplePictureView?.let { ImageLoaderManager.loadImage(PEOPLE_ID_CARD_DEFAULT_PICTURE, it) }
        nationPictureView?.let { ImageLoaderManager.loadImage(NATION_ID_CARD_DEFAULT_PICTURE, it) }
        peopleCardView!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(p0: View?) {
                // `side` must be set before showCameraPopup, because the popup title and the later
                // routing of the returned photo both read it.
                side = 1
                showCameraPopup()
                handlePeopleCardClick()
            }
        })
        nationCardView!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(p0: View?) {
                side = 2
                showCameraPopup()
                handleNationCardClick()
            }
        })
        autonymConfirmTv!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(p0: View?) {
                // Sends whatever paths are stored; a side that was never picked is still an empty
                // string.
                presenter?.submitPhotos(frontPhotoPath, backPhotoPath)
                trackSubmitClick()
            }
        })

        idDoubleLangHelpView?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                trackQuestionMarkClick()
                val data = Bundle()
                // A null name or id is passed on as an empty string, so the bilingual screen
                // always receives both keys.
                data.putString("realName", realName ?: "")
                data.putString("personalId", identifyId ?: "")
                CertificateDoubleLangPhotoActivity.start(
                    this@CertificatePhotoActivity,
                    data,
                )
            }
        })
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun onDataReady() {
    }

    override fun showPersonalInfo(realName: String, personalId: String) {
        this.realName = realName
        this.identifyId = personalId
        uploadClickMidTv?.text = realName
        idCardNumberTv?.text = personalId
        // The info group is enabled when at least one field has text. For example, name "A" with
        // an empty id enables it, and both empty disables it.
        idCardInformationGroup?.isEnabled = (!TextUtils.isEmpty(realName) || !TextUtils.isEmpty(personalId))
    }

    /**
     * Every view here is resolved by findViewById on first access, so none may be read before the
     * layout is set. Each one is nullable, and most callers skip their step when it is missing.
     */
    private val peoplePictureView: ImageView? by lazy { findViewById<ImageView>(R.id.id_picture_people) }
    private val nationPictureView: ImageView? by lazy { findViewById<ImageView>(R.id.id_picture_nation) }
    private val peopleCardView: View? by lazy { findViewById<View>(R.id.id_card_people) }
    private val nationCardView: View? by lazy { findViewById<View>(R.id.id_card_nation) }
    private val autonymConfirmTv: TextView? by lazy { findViewById<TextView>(R.id.autonym_confirm_tv) }
    private val idDoubleLangHelpView: View? by lazy {findViewById<View>(R.id.id_double_lang_help) }
    private val uploadClickMidTv: TextView? by lazy { findViewById<TextView>(R.id.upload_click_mid) }
    private val idCardNumberTv: TextView? by lazy { findViewById<TextView>(R.id.id_card_number) }
    private val idCardInformationGroup: View? by lazy { findViewById<View>(R.id.id_card_infornation_group) }
    private val uploadExprssView: View? by lazy { findViewById<View>(R.id.upload_exprss) }
    private val submitSuccessView: View? by lazy { findViewById<View>(R.id.submit_success) }
    private val uploadClickTv: TextView? by lazy { findViewById<TextView>(R.id.upload_click) }
    private val uploadClickEndTv: TextView? by lazy { findViewById<TextView>(R.id.upload_click_end) }
    private val okTv: TextView? by lazy { findViewById<TextView>(R.id.ok_tv) }
    private val idCardWarmTipView: View? by lazy { findViewById<View>(R.id.id_card_warm_tip) }
    private val idCardWarmTipWordsView: View? by lazy { findViewById<View>(R.id.id_card_warm_tip_words) }
    private val idNationCameraEditView: View? by lazy { findViewById<View>(R.id.id_nation_camera_edit) }
    private val idPictureCameraEditView: View? by lazy { findViewById<View>(R.id.id_picture_camera_edit) }
    private val idPictureCardWarningView: View? by lazy { findViewById<View>(R.id.id_picture_card_warning) }
    private val idCardWarningView: View? by lazy { findViewById<View>(R.id.id_card_warning) }
    private val idPictureCameraView: ImageView? by lazy { findViewById<ImageView>(R.id.id_picture_camera) }
    private val idNationCameraView: ImageView? by lazy { findViewById<ImageView>(R.id.id_nation_camera) }
    private val idCardPeopleGroupBottomView: View? by lazy { findViewById<View>(R.id.id_card_people_group_bottom) }
    private val idCardNationGroupBottomView: View? by lazy { findViewById<View>(R.id.id_card_nation_group_bottom) }

    // 1 = portrait side of the ID card, 2 = emblem side
    private var side: Int = 0
    /**
     * Both flags start false, and submit is enabled only when they are both true. A picked photo
     * sets a flag, and a reset clears it.
     */
    private var frontUploaded = false
    private var backUploaded = false
    private var realName: String? = ""
    private var identifyId: String? = ""

    private var frontPhotoPath = ""
    private var backPhotoPath = ""
    /**
     * 0x12 is 18, which keeps gallery results apart from the 17, 3 and 1001 request codes handled
     * in onActivityResult.
     */
    private val pickImageRequestCode = 0x12

    private fun updateBilingualVisibility() {
        val enabled = ConfigCenterManager.getInstance().getNamespace("Platform")
            .getValue("user_bilingual_certificate", false)
        // Comparing with true keeps the help entry hidden unless the config value is exactly true.
        idDoubleLangHelpView?.visibility = if (enabled == true) View.VISIBLE else View.GONE
    }

    private fun trackPageView() {
        val event = PageViewEvent("usr", "usr_upload_ID_photo")
        HiUBT.getInstance().track(event)
    }

    private fun trackPageViewOut() {
        val event = PageViewOutEvent("usr", "usr_upload_ID_photo")
        HiUBT.getInstance().track(event)
    }

    private fun trackModifyPhotoClick() {
        val event = ClickButtonEvent(
            "usr",
            "usr_upload_ID_photo",
            "usr_modify_photo",
        )
        HiUBT.getInstance().track(event)
    }

    private fun trackQuestionMarkClick() {
        val event = ClickButtonEvent(
            "usr",
            "usr_upload_ID_photo",
            "usr_question_mark",
        )
        HiUBT.getInstance().track(event)
    }

    private fun trackSubmitClick() {
        val event = ClickButtonEvent(
            "usr",
            "usr_upload_ID_photo",
            "usr_ID_photo_submit",
        )
        HiUBT.getInstance().track(event)
    }

    private fun trackReUploadClick() {
        val event = ClickButtonEvent(
            "usr",
            "usr_upload_ID_photo",
            "usr_re_upload",
        )
        HiUBT.getInstance().track(event)
    }

    private fun handlePeopleCardClick() {
        // Only one event is sent per tap. A visible warning counts as a re-upload, a visible edit
        // badge as a modify, and otherwise the tap counts as a first portrait upload.
        if (idPictureCardWarningView?.visibility == View.VISIBLE) {
            trackReUploadClick()
            return
        }

        if (idPictureCameraEditView?.visibility == View.VISIBLE) {
            trackModifyPhotoClick()
            return
        }

        val event = ClickButtonEvent(
            "usr",
            "usr_upload_ID_photo",
            "usr_upload_portrait",
        )
        HiUBT.getInstance().track(event)
    }

    private fun handleNationCardClick() {
        // Follows the same order as the portrait card, using the emblem-side warning and edit
        // views.
        if (idCardWarningView?.visibility == View.VISIBLE) {
            trackReUploadClick()
            return
        }

        if (idNationCameraEditView?.visibility == View.VISIBLE) {
            trackModifyPhotoClick()
            return
        }

        val event = ClickButtonEvent(
            "usr",
            "usr_upload_ID_photo",
            "usr_upload_emblem",
        )
        HiUBT.getInstance().track(event)
    }

    /**
     * Reuses the current `side` without setting it, so the popup and the returned photo apply to
     * whichever card was tapped last.
     */
    override fun onCameraRequested() {
        showCameraPopup()
    }

    /**
     * Switches the screen to its finished state. Upload hints, warnings, edit badges and the help
     * entry are hidden, and the confirm button is swapped for the OK button.
     */
    override fun showSubmitSuccess() {
        uploadExprssView?.visibility = View.INVISIBLE
        submitSuccessView?.visibility = View.VISIBLE
        uploadClickTv?.text = getString(R.string.person_autonym)
        uploadClickEndTv?.text = getString(R.string.personal_identity_information)
        autonymConfirmTv?.visibility = View.INVISIBLE
        okTv?.visibility = View.VISIBLE
        idCardWarmTipView?.visibility = View.INVISIBLE
        idCardWarmTipWordsView?.visibility = View.GONE
        idNationCameraEditView?.visibility = View.INVISIBLE
        idPictureCameraEditView?.visibility = View.INVISIBLE
        idPictureCardWarningView?.visibility = View.GONE
        idCardWarningView?.visibility = View.GONE

        idDoubleLangHelpView?.visibility = View.GONE
        // Removing the card listeners stops any further photo changes after a successful submit.
        peopleCardView?.setOnClickListener(null)
        nationCardView?.setOnClickListener(null)
        okTv?.setOnClickListener(object: NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
                finish()
            }
        })
    }

    /**
     * Puts the portrait card into its warning state and clears its flag, so submit stays disabled
     * whatever the back side's state is.
     */
    override fun resetFrontPhoto() {
        idCardPeopleGroupBottomView?.visibility = View.GONE
        idPictureCameraView?.visibility = View.VISIBLE
        idPictureCardWarningView?.visibility = View.VISIBLE
        idPictureCameraEditView?.visibility = View.GONE
        frontUploaded = false
        autonymConfirmTv?.isEnabled = (frontUploaded && backUploaded)
    }

    /**
     * Mirrors resetFrontPhoto for the emblem side.
     */
    override fun resetBackPhoto() {
        idCardNationGroupBottomView?.visibility = View.GONE
        idNationCameraView?.visibility = View.VISIBLE
        idCardWarningView?.visibility = View.VISIBLE
        idNationCameraEditView?.visibility = View.GONE
        backUploaded = false
        autonymConfirmTv?.isEnabled = (frontUploaded && backUploaded)
    }

    private fun showCameraPopup() {
        // Side 0 gives an empty title.
        val tip = when (side) {
            1 -> getString(R.string.user_camera_pop_front_tip)
            2 -> getString(R.string.user_camera_pop_back_tip)
            else -> ""
        }

        UserCameraPopup(this)
            .setTitle(tip)
            .setUserCameraPopClickListener(object : UserCameraPopListener {
                override fun onAlbumClick() {
                    openGallery()
                }

                override fun onCameraClick() {
                    // The current side is passed along; this activity later reads the result from
                    // request code 17 through UserBackCameraActivity.getImagePath.
                    UserBackCameraActivity.launch(this@CertificatePhotoActivity, side)
                }
            })
            .showPopupWindow()
    }

    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        intent.type = "image/*"
        try {
            // If no app can handle the pick intent, the exception is only printed and the screen
            // stays unchanged.
            startActivityForResult(intent, pickImageRequestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Resolves a file path from a picked image, either a file:// uri or a media store entry
    private fun getPathFromIntent(data: Intent?): String? {
        var path: String? = null
        data?.let {
            val selectedImage = it.data
            if (selectedImage != null && "file" == selectedImage.scheme) {
                path = selectedImage.path
            } else {
                val cursor = selectedImage?.let {
                    contentResolver?.query(it, null, null, null, null)
                }
                cursor?.let {
                    if (it.moveToFirst()) {
                        val columnIndex = it.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                        if (columnIndex != -1) {
                            path = it.getString(columnIndex)
                        }
                    }
                    it.close()
                }
            }
        }
        return path
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result returns here, so the card keeps whatever photo or state it
        // already had.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Request code 3 switches to the success state, and 1001 closes the screen. Both, like any
        // unknown code, produce an empty path that is not used further.
        var photoPath = when (requestCode) {
            17 -> UserBackCameraActivity.getImagePath(data)
            pickImageRequestCode -> getPathFromIntent(data)
            3 -> {
                showSubmitSuccess()
                ""
            }
            1001 -> {
                finish()
                ""
            }
            else -> ""
        }
        // Only camera and gallery results reach photo handling. A null path resets the current
        // side, for example a gallery uri with no DATA column on side 1 runs resetFrontPhoto. An
        // empty path falls through onPhotoPicked with no change.
        if (requestCode == 17 || requestCode == pickImageRequestCode) {
            photoPath?.let {
                onPhotoPicked(it)
            }?: resetCurrentPhoto()
        }
    }

    private fun onPhotoPicked(photoPath: String) {
        if (TextUtils.isEmpty(photoPath)) {
            return
        }

        // The path is stored before it is shown, so submit uses the path even if decoding shows
        // nothing.
        when (side) {
            1 -> {
                frontUploaded = true
                frontPhotoPath = photoPath
                showFrontPhoto(photoPath)
            }
            2 -> {
                backUploaded = true
                backPhotoPath = photoPath
                showBackPhoto(photoPath)
            }
        }
        // Recomputed after every pick. A front photo alone leaves the button disabled, and picking
        // the back as well then enables it.
        autonymConfirmTv?.isEnabled = (frontUploaded && backUploaded)
    }

    private fun resetCurrentPhoto() {
        // With `side` at 0, nothing is reset.
        when (side) {
            1 -> {
                resetFrontPhoto()
            }
            2 -> {
                resetBackPhoto()
            }
            else -> {
            }
        }
    }

    private fun showFrontPhoto(photoPath: String) {
        if (TextUtils.isEmpty(photoPath)) {
            return
        }
        // Both sides are decoded with the same ImageUtils call and the same 800 and 500 arguments,
        // and the result is set on the card's ImageView.
        val photoBitmap = ImageUtils.decodeBitmap(
            photoPath,
            800,
            500
        )
        idPictureCameraView?.setImageBitmap(photoBitmap)
        // Hides the empty-card hint and the warning, and shows the picture with its edit badge,
        // which is the state the click tracking reads as "modify".
        idCardPeopleGroupBottomView?.visibility = View.GONE
        idPictureCameraView?.visibility = View.VISIBLE
        idPictureCardWarningView?.visibility = View.GONE
        idPictureCameraEditView?.visibility = View.VISIBLE
    }

    private fun showBackPhoto(photoPath: String) {
        if (TextUtils.isEmpty(photoPath)) {
            return
        }
        val photoBitmap = ImageUtils.decodeBitmap(
            photoPath,
            800,
            500
        )
        idNationCameraView?.setImageBitmap(photoBitmap)
        idCardNationGroupBottomView?.visibility = View.GONE
        idNationCameraView?.visibility = View.VISIBLE
        idCardWarningView?.visibility = View.GONE
        idNationCameraEditView?.visibility = View.VISIBLE
    }

    /**
     * Pairs with the page-view event sent in init(), so each screen session reports both an enter
     * and a leave.
     */
    override fun onDestroy() {
        super.onDestroy()
        trackPageViewOut()
    }

    companion object {
        /**
         * The two default card images are loaded into the portrait and emblem ImageViews in init()
         * before any photo is picked.
         */
        private const val PEOPLE_ID_CARD_DEFAULT_PICTURE = "https://resource.example/user_id_card_people.png"
        private const val NATION_ID_CARD_DEFAULT_PICTURE = "https://resource.example/user_id_card_nation.png"

        @JvmStatic
        fun start(context: Context, option: Bundle? = null) {
            // Extras are copied only when a bundle is given, and otherwise the intent carries
            // none.
            val intent = Intent(context, CertificatePhotoActivity::class.java)
            if (option != null) {
                intent.putExtras(option)
            }
            context.startActivity(intent)
        }
    }

}
