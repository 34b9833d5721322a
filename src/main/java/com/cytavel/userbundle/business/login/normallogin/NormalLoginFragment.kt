/*
 * Runs a phone-number login screen: it binds the views, reacts to input, and passes each user
 * action to a NormalLoginPresenter, which answers through the View interface to show captchas,
 * area-code states, errors, problems and the protocol icon. setupViews reads
 * presenter.isAreaCodeEnabled() once and picks a mode. Fixed mode checks the split text with
 * checkPhoneNumber; flexible mode checks the raw digits against the chosen area code.
 * onViewCreated must run initViews before applyLocalizedTexts and init, because both read the
 * bound view fields. selectedAreaCode, areaCodeState and phoneAutoFilled feed both the code send
 * and the tracking parameters, and the show and hide hooks emit page and exposure events.
 */
package com.cytavel.userbundle.business.login.normallogin

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import cn.com.zrent.app.R
import com.bumptech.glide.Glide
import com.cytavel.ads.utils.DpUtils
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.userbundle.business.login.utils.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.areacode.AreaCodePickerPopup
import com.cytavel.userbundle.business.login.areacode.model.AreaCodePageState
import com.cytavel.userbundle.business.login.areacode.model.ValidatedAreaCodeItem
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource
import com.cytavel.userbundle.business.login.i18n.LoginProtocolI18n
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.model.entity.SendCodeContext
import com.cytavel.userbundle.business.login.normallogin.presenter.NormalLoginPresenter
import com.cytavel.userbundle.business.login.normallogin.presenter.NormalLoginPresenterImpl
import com.cytavel.userbundle.business.login.problem.ProblemPopHelper
import com.cytavel.swipecaptchaimpl.view.SwipeCaptchaDialogFragment
import com.cytavel.userbundle.business.login.utils.UserDoubleClick
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.business.login.utils.checkPhoneNumber
import com.cytavel.userbundle.business.login.view.InputMethodLayout
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.ubt.login.LoginPageTracker
import com.cytavel.userbundle.ubt.login.LoginTrackHelper
import com.cytavel.userbundle.ubt.login.LoginTrackSession
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.utils.UserUbtUtil
import com.cytavel.userbundle.utils.isVisible
import com.cytavel.userbundle.widget.LoginHeaderBgImageViewV2
import com.cytavel.userbundle.widget.SplitNumberEditText

/**
 * Serves as the presenter's View and as the one listener for clicks, text changes, split-edit
 * keys, focus and keyboard changes, so every clickable view set up in init routes back into
 * onClick.
 */
class NormalLoginFragment : BaseFragment(), NormalLoginPresenter.View, View.OnClickListener,
  TextWatcher, SplitNumberEditText.OnSplitEditKeyListener, View.OnFocusChangeListener,
  InputMethodLayout.KeyboardsChangeListener {
  /**
   * View fields stay null until initViews runs in onViewCreated, so every use goes through a safe
   * call and becomes a no-op before that point.
   */
  private var loginButton: TextView? = null
  private var phoneEdit: SplitNumberEditText? = null
  private var phoneAreaContainer: View? = null
  private var phoneAreaText: TextView? = null
  private var phoneAreaArrow: ImageView? = null
  private var phoneClearIcon: ImageView? = null
  private var protocolCheckIcon: ImageView? = null
  private var agreementText: TextView? = null
  private var protocolLayout: RelativeLayout? = null
  private var problemsEntry: TextView? = null
  private var headerBgView: LoginHeaderBgImageViewV2? = null
  private var scrollView: ScrollView? = null
  private var moreTypeLayout: LinearLayout? = null

  private var normalLoginIcon: ImageView? = null
  private var aliPayIcon: ImageView? = null
  private var weChatIcon: ImageView? = null
  private var externalLoginIcon: ImageView? = null

  /**
   * Pixels scrolled when the keyboard opens; onKeyBoardStateChange clamps it so it is never
   * negative.
   */
  private var keyboardOffset = 0

  private var closeButton: ImageView? = null
  /**
   * Set to true by the fill functions; while true, the current field text is reported as the
   * auto-filled number in tracking.
   */
  private var phoneAutoFilled = false
  /**
   * Lazy because requireContext() only works after attach; onAttach is where the presenter is
   * first read, which builds it.
   */
  private val presenterLazy = lazy { NormalLoginPresenterImpl(requireContext(), this) }
  /**
   * One captcha dialog fragment per login fragment, reused by every showSwipeCaptcha and
   * showCaptchaError call.
   */
  private val swipeCaptchaLazy = lazy { SwipeCaptchaDialogFragment() }
  /**
   * Kept so the next showSwipeCaptcha can detach it before adding a new one, leaving one observer
   * bound to the latest bitmaps.
   */
  private var captchaObserver: LifecycleEventObserver? = null
  /**
   * Created on first use in setupViews; onDestroyView releases it through onDestroy.
   */
  private val inputMethodLayout by lazy { InputMethodLayout(activity) }
  private var config: UserModuleInitConfig? = null
  private var flexiblePhoneMode = false
  /**
   * The area the user picked, or the default area adopted from a loaded Content state; it takes
   * precedence in getCountryCode and onLoginButtonClick.
   */
  private var selectedAreaCode: ValidatedAreaCodeItem? = null
  private var areaCodePicker: AreaCodePickerPopup? = null
  /**
   * Pairs the picker's page-view and page-out events, so a dismiss without a prior tracked show
   * emits nothing.
   */
  private var areaCodePickerShown = false
  private var backIcon: ImageView? = null

  private val presenter: NormalLoginPresenter
    get() = presenterLazy.value

  override fun finish() {
    mActivity?.finish()
  }

  override fun showSwipeCaptcha(
    bgBitmap: Bitmap,
    swipeBitmap: Bitmap,
    captchaIndex: Int
  ) {
    // Captcha views belong to the dialog, which exists only once the dialog fragment starts, so
    // the bitmaps and callbacks are bound on ON_START rather than here. Each call replaces the
    // previous observer.
    val activity = activity ?: return
    // Drops the observer from an earlier call so an older ON_START cannot bind stale bitmaps or a
    // stale index.
    captchaObserver?.let { swipeCaptcha.lifecycle.removeObserver(it) }
    captchaObserver = object : LifecycleEventObserver {
      override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
          swipeCaptcha.dialog?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.run {
            setBitmap(swipeBitmap, bgBitmap)
            createCaptcha(captchaIndex)
            // The slide result goes to the presenter, which later replies through showCaptchaError
            // or dismissCaptcha.
            setOnCaptchaCallback { index, _ -> presenter.checkSwipeCaptcha(index) }
            setOnRefreshClickListener { presenter.refreshSwipeCaptcha() }
          }
        }
      }
    }
    // If the dialog is already started, the lifecycle registry replays events up to its current
    // state, so ON_START reaches the new observer at once and the new captcha is bound without
    // showing the dialog again.
    captchaObserver?.let { swipeCaptcha.lifecycle.addObserver(it) }
    // 避免重复显示
    if (!swipeCaptcha.isAdded) {
      swipeCaptcha.show(activity.supportFragmentManager)
    }
  }

  @SuppressLint("SetTextI18n")
  override fun onAreaCodeStateChanged(state: AreaCodePageState) {
    // Stored so a later picker open, getCountryCode and onLoginButtonClick see the newest state.
    areaCodeState = state
    // A user selection always wins; with nothing picked, a Content state's defaultArea is adopted
    // and saved as selectedAreaCode, so later states no longer replace it. A Loading or Idle state
    // with nothing picked leaves the label unchanged.
    val current = selectedAreaCode ?: (state as? AreaCodePageState.Content)?.data?.defaultArea
    if (current != null) {
      selectedAreaCode = current
      phoneAreaText?.text = "+${current.areaCode}"
      // A null digit limit is passed on as 0.
      phoneEdit?.maximumRawDigitCount = current.maximumDigitCount ?: 0
    }
    // Only a picker already created is re-rendered; one created later receives the state through
    // showWithState.
    areaCodePicker?.render(state)
  }

  override fun dismissCaptcha() {
    // The isAdded check keeps dismiss from running on a dialog that was never shown or is already
    // gone.
    if (swipeCaptcha.isAdded) {
      swipeCaptcha.dismiss()
    }
  }

  override fun showLoginProblems(loginProblems: List<ProblemInfo>) {
    val activity = activity
    // Skips the popup when the activity is missing or closing, because a popup needs a live
    // window.
    if (activity == null || activity.isFinishing || activity.isDestroyed) {
      return
    }
    problemPopHelper.showProblemPop(activity, loginProblems)
  }

  fun clearProblems() {
    problemPopHelper.dismiss()
  }

  /**
   * The layout id comes from a different R class than the view ids used in initViews.
   */
  override fun getContentViewId() = com.cytavel.hellobikeatlas.R.layout.user_view_normal_login_type

  override fun initView(rootView: View, savedInstanceState: Bundle?) {
    // Hands the presenter to the base fragment before onViewCreated wires the views.
    setPresenter(presenter)
  }

  override fun beforeTextChanged(
    s: CharSequence?,
    start: Int,
    count: Int,
    after: Int
  ) {
    // Resets the size before each edit; onTextChanged then sets the final size from the new
    // length.
    phoneEdit?.setTextSize(16F)
  }

  override fun onTextChanged(
    s: CharSequence?,
    start: Int,
    before: Int,
    count: Int
  ) {
    // Example: with 10 characters, fixed mode keeps the button disabled because it needs exactly
    // 11, while flexible mode enables it and leaves validation to onLoginButtonClick.
    val phone = if (flexiblePhoneMode) phoneEdit?.rawDigits else phoneEdit?.splitText
    val phoneLength = phone?.length ?: 0
    loginButton?.isEnabled = if (flexiblePhoneMode) phoneLength > 0 else phoneLength == 11
    phoneClearIcon?.visibility = if (phoneLength > 0) View.VISIBLE else View.INVISIBLE
    // 数字字体变大
    phoneEdit?.setTextSize(if (phoneLength > 0) 20F else 16F)
    // Passes the number of inserted characters to the presenter.
    presenter.onPhoneTextChanged(count)
    // The clear-icon exposure fires on every change that leaves the button enabled while the icon
    // is visible, so typing can emit it repeatedly.
    loginButton?.let {
      if (it.isEnabled) {
        phoneClearIcon?.apply {
          if (isVisible()) {
            trackModuleExpose("usr_clear_phone_number")
          }
        }
      }
    }
  }

  override fun afterTextChanged(s: Editable?) {
  }

  override fun onClick(v: View?) {
    // Drops rapid repeat taps before any branch runs; the when compares references, so a null
    // field never matches a tapped view.
    if (UserDoubleClick.isFastDoubleClick()) return
    when (v) {
      backIcon -> {
        LoginTrackHelper.trackLoginPageReturnClick(context, "user_login")
        presenter.abortLogin()
      }

      closeButton -> {
        LoginTrackHelper.trackLoginPageCloseClick(context, "user_login")
        presenter.abortLogin()
      }

      loginButton -> {
        onLoginButtonClick()
      }

      phoneAreaContainer -> {
        // A picker that is already open absorbs the tap with no tracking and no reopen.
        if (areaCodePicker?.isShowing == true) {
          return
        }
        trackModuleClick("usr_click_country_code", extraParams = buildTrackParams())
        showAreaCodePicker()
      }

      phoneClearIcon -> {
        // The tracked number is read after clearPhoneInput, so it reflects whatever text the
        // presenter left in the field, and it is empty unless the number was auto-filled.
        presenter.clearPhoneInput()
        trackModuleClick(
          "usr_clear_phone_number",
          if (phoneAutoFilled && !TextUtils.isEmpty(phoneEdit?.text)) phoneEdit?.text.toString() else ""
        )
      }

      // 阿里
      aliPayIcon -> {
        presenter.onAliLoginClick()
        trackModuleClick("usr_click_alipay")
        trackOtherLoginClicks("alipay")
      }

      // 微信
      weChatIcon -> {
        trackModuleClick("usr_sms_click_wx")
        trackOtherLoginClicks("wechat")
        presenter.onWeChatLoginClick()
      }

      protocolLayout -> {
        // The presenter flips the agreement state and sends the new icon back through
        // setProtocolIcon.
        presenter.toggleProtocolChecked()
        UserUbtUtil.trackClickWithSuffix(
          "usr",
          "user_login",
          "user_protocol", null
        )
      }

      problemsEntry -> {
        LoginTrackHelper.trackClickProblemClick(context, "user_login")
        presenter.onLoginProblems()
      }

      externalLoginIcon ->{
        presenter.onExternalLoginClick()
      }
    }
  }

  /**
   * Sends one click event carrying only the login type the user tapped.
   */
  private fun trackOtherLoginClicks(loginType: String) {
    val otherLoginTypes = mutableListOf<String>().apply {
      if (aliPayIcon?.isVisible() == true) {
        add("alipay")
      }
      if (weChatIcon?.isVisible() == true) {
        add("wechat")
      }
    }
    LoginTrackHelper.trackOtherLoginClickPackage(
      context = context,
      currentPage = "user_login",
      impactLoginType = loginType
    )
  }

  /**
   * Builds the shared tracking map. The phone value is empty unless the field was auto-filled, and
   * lastPage is added only for the page-level view and out events.
   */
  private fun buildTrackParams(includeLegacyLastPage: Boolean = false): HashMap<String, String> {
    val countryCode = getCountryCode()
    val phoneNumber = getPhoneNumberText()
    return hashMapOf(
      "country_code" to countryCode,
      "Automatic_phone_number_filling" to phoneNumber
    ).apply {
      if (includeLegacyLastPage) {
        put("lastPage", UserPlatformUtils.getLastPage())
      }
    }
  }

  /**
   * Fallback order: the picked area, then the loaded list's default, then the literal "86". Before
   * the list loads and with nothing picked, the result is "86".
   */
  private fun getCountryCode(): String {
    return selectedAreaCode?.areaCode
      ?: (areaCodeState as? AreaCodePageState.Content)?.data?.defaultArea?.areaCode
      ?: "86"
  }

  private fun getPhoneNumberText(): String {
    // Once auto-filled, any later edits are reported too, because this only checks the flag and
    // that the field is non-empty.
    if (phoneAutoFilled && !TextUtils.isEmpty(phoneEdit?.text)) {
      return phoneEdit?.text.toString()
    }
    return ""
  }

  private fun isAutoFillDisabled(): Boolean {
    // Missing arguments count as auto-fill allowed.
    val arguments = arguments ?: return false
    return arguments.getBoolean("disableAutoFillPhoneNum", false)
  }

  private fun onLoginButtonClick() {
    // Reads the same source as onTextChanged for the current mode, trimmed, and logs the click
    // before any validation.
    val phoneNum = (if (flexiblePhoneMode) phoneEdit?.rawDigits else phoneEdit?.splitText)?.trim().orEmpty()
    UserLoginUbt.onLoginClickEvent(
      context,
      "usr",
      "user_loginchange",
      "usr_get_phone_code",
      phoneNum
    )
    if (!flexiblePhoneMode) {
      // A first component of 0 sends the code with no area code; any other value shows the format
      // error.
      if (checkPhoneNumber(phoneNum).first == 0) {
        sendCode(SendCodeContext(phoneNum), phoneNum)
      } else {
        showPhoneFormatError()
      }
      return
    }

    // Flexible mode with no picked area and no loaded default falls back to the fixed-mode check.
    val areaCode = selectedAreaCode ?: (areaCodeState as? AreaCodePageState.Content)?.data?.defaultArea ?: run {
      if (checkPhoneNumber(phoneNum).first == 0) {
        sendCode(SendCodeContext(phoneNum), phoneNum)
      } else {
        showPhoneFormatError()
      }
      return
    }
    // With an area known, the number must be non-empty and pass that area's matches; the area code
    // then travels in SendCodeContext.
    if (phoneNum.isNotEmpty() && areaCode.matches(phoneNum)) {
      sendCode(SendCodeContext(phoneNum, areaCode.areaCode), phoneNum)
    } else {
      showPhoneFormatError()
    }
  }

  private fun showAreaCodePicker() {
    // The picker exists only in flexible mode, and only for a live activity.
    if (!flexiblePhoneMode) {
      return
    }
    val activity = activity ?: return
    if (activity.isFinishing || activity.isDestroyed) {
      return
    }
    // Hides the keyboard so it does not cover the popup; clearing focus also reaches the presenter
    // through onFocusChange.
    hideKeyboard()
    // Built once and cached, so the labels are resolved for the locale current at first open;
    // onDestroyView drops the cache.
    val popup = areaCodePicker ?: AreaCodePickerPopup(
      activity,
      AreaCodePickerPopup.Labels(
        UserI18n.getLocalizedText(
          activity,
          locale,
          "login.area_code_picker_title",
          R.string.user_area_code_picker_title
        ),
        UserI18n.getLocalizedText(
          activity,
          locale,
          "login.area_code_common_title",
          R.string.user_area_code_common_title
        ),
        UserI18n.getLocalizedText(activity, locale, "login.area_code_loading", R.string.user_area_code_loading),
        UserI18n.getLocalizedText(
          activity,
          locale,
          "login.area_code_load_failed",
          R.string.user_area_code_load_failed
        ),
        UserI18n.getLocalizedText(
          activity,
          locale,
          "login.area_code_retry",
          R.string.user_area_code_retry
        ),
        UserI18n.getLocalizedText(
          activity,
          locale,
          "login.area_code_close_description",
          R.string.user_area_code_close_description
        )
      ),
      presenter::reloadAreaCodeList,
      ::selectAreaCode,
      {
        // Emits the picker page-out only when a matching page view was sent.
        if (areaCodePickerShown) {
          areaCodePickerShown = false
          LoginTrackHelper.trackPageOut(
            context = activity,
            currentPage = "usr_country_picker",
            extraParams = getCountryCodeParams()
          )
        }
      }
    ).also { areaCodePicker = it }
    // Comparing before and after the show makes the page view fire only on a hidden-to-shown
    // change.
    val wasShowing = popup.isShowing
    popup.showWithState(areaCodeState)
    if (!wasShowing && popup.isShowing) {
      areaCodePickerShown = true
      LoginTrackHelper.trackPageView(
        context = activity,
        currentPage = "usr_country_picker",
        extraParams = getCountryCodeParams()
      )
    }
    // Idle means no list was ever requested; the load starts after the popup opens, and results
    // come back through onAreaCodeStateChanged.
    if (areaCodeState is AreaCodePageState.Idle) {
      presenter.reloadAreaCodeList()
    }
  }

  @SuppressLint("SetTextI18n")
  private fun selectAreaCode(area: ValidatedAreaCodeItem) {
    selectedAreaCode = area
    phoneAreaText?.text = "+${area.areaCode}"
    phoneEdit?.maximumRawDigitCount = area.maximumDigitCount ?: 0
    phoneEdit?.setText("")
  }

  private fun showPhoneFormatError() {
    // Shows nothing when detached; otherwise the text is looked up by key with a string-resource
    // fallback.
    val currentContext = context ?: return
    showError(
      UserI18n.getLocalizedText(
        currentContext,
        locale,
        "login.error_phone_format",
        R.string.login_phone_incorrect_format
      )
    )
  }

  private fun sendCode(sendCodeContext: SendCodeContext, phoneNum: String) {
    // The presenter sends the code first; then a module click with the number and parameters and a
    // legacy suffixed click are tracked.
    presenter.onSendCodeClick(sendCodeContext)
    trackModuleClick(
      "usr_click_sms",
      phoneNum,
      buildTrackParams()
    )
    UserUbtUtil.trackClickWithSuffix(
      "usr",
      "user_login",
      "user_click_sms", null
    )
  }

  override fun showCaptchaError(isRetry: Boolean, errorMsg: String) {
    // Works only while the dialog's captcha view exists. A retry asks the presenter for a new
    // captcha, which comes back through showSwipeCaptcha.
    swipeCaptcha.dialog?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.run {
      if (errorMsg.isNotBlank()) {
        showErrorView(errorMsg)
      }
      if (isRetry) {
        presenter.refreshSwipeCaptcha()
      }
    }
  }

  override fun onDestroyView() {
    // The popup is dismissed and released before super so it cannot outlive the view it is
    // anchored to.
    areaCodePicker?.dismissPopup()
    areaCodePicker = null
    super.onDestroyView()
    presenter.onDestroyView()
    inputMethodLayout.onDestroy()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // First presenter access, building it with requireContext(), which is valid once
    // super.onAttach has run.
    presenter.attachLoginCallback(context)
  }

  fun setBackVisible(isVisible: Boolean?) {
    // A null argument leaves the back icon's visibility unchanged.
    isVisible?.run {
      backIcon?.visibility = if (this) View.VISIBLE else View.GONE
    }
  }

  override fun onFocusChange(v: View?, hasFocus: Boolean) {
    presenter.onPhoneFocusChanged(hasFocus)
  }

  override fun setPhoneNumber(phoneNumber: String) {
    phoneEdit?.setText(phoneNumber)
    // An empty number swaps the hint to the plain hint key in place of the one set in
    // applyLocalizedTexts.
    if (phoneNumber == "") {
      val currentContext = context
      phoneEdit?.hint =
        currentContext?.let {
          UserI18n.getLocalizedText(
            it,
            locale,
            "login.phone_hint_plain",
            R.string.login_phone_hint
          )
        }
    }
  }

  override fun setProtocolIcon(icon: Drawable) {
    protocolCheckIcon?.setImageDrawable(icon)
  }

  private fun hideKeyboard() {
    // Uses the phone field's window token, so it does nothing before the field is bound.
    val phoneEdit = phoneEdit ?: return
    (phoneEdit.context.applicationContext.getSystemService(
      Context.INPUT_METHOD_SERVICE
    ) as? InputMethodManager)?.hideSoftInputFromWindow(phoneEdit.windowToken, 0)
    phoneEdit.clearFocus()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // 初始化view
    initViews(view)
    applyLocalizedTexts(view)

    init()
  }

  /**
   * The back and close icons come from the header view, not from the root layout.
   */
  private fun initViews(rootView: View) {
    loginButton = rootView.findViewById(R.id.loginTv)
    phoneEdit = rootView.findViewById(R.id.mobilePhoneEdt)
    phoneAreaContainer = rootView.findViewById(R.id.phone_area_container)
    phoneAreaText = rootView.findViewById(R.id.phone_area_tv)
    phoneAreaArrow = rootView.findViewById(R.id.phone_area_arrow)
    phoneClearIcon = rootView.findViewById(R.id.phoneEdtClearIv)
    protocolCheckIcon = rootView.findViewById(R.id.protocolCheckIv)
    agreementText = rootView.findViewById(R.id.agreementTv)
    protocolLayout = rootView.findViewById(R.id.protocolRl)
    problemsEntry = rootView.findViewById(R.id.tv_login_problems)
    headerBgView = rootView.findViewById<LoginHeaderBgImageViewV2>(R.id.loginHeaderBgImageViewV2)
    backIcon = headerBgView?.getBackIv()
    closeButton = headerBgView?.getCloseIv()
    scrollView = rootView.findViewById(R.id.scrollView)
    moreTypeLayout = rootView.findViewById(R.id.moreTypeLl)
    normalLoginIcon = rootView.findViewById(R.id.login_normal_iv)
    aliPayIcon = rootView.findViewById(R.id.login_ali_iv)
    weChatIcon = rootView.findViewById(R.id.login_we_chat_iv)
    externalLoginIcon =rootView.findViewById(R.id.login_external_iv)
  }

  /**
   * Each text is looked up by a locale key with a resource fallback. The area label set here is
   * later replaced by "+code" once an area is known.
   */
  private fun applyLocalizedTexts(rootView: View) {
    val currentContext = context ?: return
    headerBgView?.applyLocale(locale)
    rootView.findViewById<TextView>(R.id.login_other_way_tv)?.text =
      UserI18n.getLocalizedText(
        currentContext,
        locale,
        "login.other_login_way",
        R.string.other_login_way
      )
    rootView.findViewById<TextView>(R.id.phone_area_tv)?.text =
      UserI18n.getLocalizedText(
        currentContext,
        locale,
        "login.phone_area_prefix",
        R.string.prefix_phone
      )
    phoneEdit?.hint = UserI18n.getLocalizedText(
      currentContext,
      locale,
      "login.phone_hint",
      R.string.user_login_please_phone_hint
    )
    rootView.findViewById<TextView>(R.id.safeTv)?.text =
      UserI18n.getLocalizedText(
        currentContext,
        locale,
        "login.safe_remind",
        R.string.user_normal_login_remind
      )
    loginButton?.text = UserI18n.getLocalizedText(
      currentContext,
      locale,
      "login.submit_verification_code",
      R.string.user_login_button_verification_code_hint
    )
    problemsEntry?.text = UserI18n.getLocalizedText(
      currentContext,
      locale,
      "login.problem_entry",
      R.string.user_login_problem_button_text
    )
  }

  /**
   * Read on every access, so each lookup uses the locale current at that moment.
   */
  private val locale: String
    get() = LoginLocaleSource.currentLocale()

  private fun init() {
    initListeners()
    setupViews()
  }

  private fun initListeners() {
    // Alipay is shown here, but applyLoginConfig runs later and decides its final visibility.
    normalLoginIcon?.isVisible = false
    aliPayIcon?.isVisible = true
    backIcon?.setOnClickListener(this)
    loginButton?.setOnClickListener(this)
    closeButton?.setOnClickListener(this)
    externalLoginIcon?.setOnClickListener(this)
    phoneEdit?.addTextChangedListener(this)
    phoneEdit?.setOnSplitEditKeyListener(this)
    phoneEdit?.onFocusChangeListener = this
    phoneEdit?.setTextSize(16F)
  }

  private fun setupViews() {
    // Only flexible mode makes the area label clickable, shows the arrow and asks the presenter
    // for area data.
    flexiblePhoneMode = presenter.isAreaCodeEnabled()
    view?.findViewById<View>(R.id.phone_line)?.isVisible = true
    if (flexiblePhoneMode) {
      phoneEdit?.setPhoneFormatMode(SplitNumberEditText.PhoneFormatMode.FLEXIBLE_3_4_X)
      phoneAreaContainer?.setOnClickListener(this)
      phoneAreaArrow?.isVisible = true
      presenter.onLoginViewCreated()
    } else {
      phoneAreaArrow?.isVisible = false
    }
    phoneClearIcon?.setOnClickListener(this)
    aliPayIcon?.setOnClickListener(this)
    weChatIcon?.setOnClickListener(this)
    protocolLayout?.setOnClickListener(this)
    problemsEntry?.setOnClickListener(this)
    // Must run before initAgreementText, which reads this.config for the link color and link.
    applyLoginConfig()
    initAgreementText()
    inputMethodLayout.setKeyboardStateListener(this)
    // Runs last so the text watcher is already attached and the button state matches the filled
    // number.
    fillSpecifiedOrRecommendedPhone()
  }

  /**
   * Priority: auto-fill disabled fills nothing; a non-blank specifiedPhoneNum argument wins;
   * otherwise the saved current account's mobile is used only when recommendation is allowed and
   * loginType equals 1. Any null along that chain stops quietly.
   */
  private fun fillSpecifiedOrRecommendedPhone() {
    val context = context ?: return
    if (isAutoFillDisabled()) {
      return
    }
    val specifiedPhoneNumber = arguments?.getString("specifiedPhoneNum")
    if (!specifiedPhoneNumber.isNullOrBlank()) {
      phoneEdit?.setText(Editable.Factory.getInstance().newEditable(specifiedPhoneNumber))
      phoneAutoFilled = true  // 标记已自动填充
      return
    }
    val loginRecommend = UserLoginGreyUtils.getLoginRecommend(context)
    if (loginRecommend == UserLoginGreyUtils.LoginRecommend.NOT_RECOMMEND) {
      return
    }
    val loginInfo = LoginInfoListSave.getCurrentAccountInfo(context) ?: return
    val mobilePhone = loginInfo.loginInfo?.mobile ?: return
    val loginType = loginInfo.loginInfo?.loginType ?: return
    if (!TextUtils.isEmpty(mobilePhone) && loginType == 1) {
      phoneEdit?.setText(Editable.Factory.getInstance().newEditable(mobilePhone))
      phoneAutoFilled = true  // 标记已自动填充
    }
  }

  /**
   * Same as the argument step of fillSpecifiedOrRecommendedPhone, without the saved-account
   * recommendation.
   */
  fun fillSpecifiedPhone() {
    if (isAutoFillDisabled()) {
      return
    }
    val specifiedPhoneNumber = arguments?.getString("specifiedPhoneNum")
    if (!specifiedPhoneNumber.isNullOrBlank()) {
      phoneEdit?.setText(Editable.Factory.getInstance().newEditable(specifiedPhoneNumber))
      phoneAutoFilled = true  // 标记已自动填充
    }
  }

  private fun applyLoginConfig() {
    // The row starts hidden and is shown again by each login option that ends up visible. With no
    // config, WeChat and Alipay show because only an explicit false hides them, and external login
    // stays hidden.
    moreTypeLayout?.isVisible = false

    val config = UserModuleConfigInstance.getInitConfig()
    this.config = config
    weChatIcon?.isVisible = if (config?.useWeChatLogin == false) {
      false
    } else {
      moreTypeLayout?.isVisible = true
      true
    }
    // The icon image is loaded whether or not external login ends up visible.
    externalLoginIcon?.let {
      //加载外部登录icon
      Glide.with(getContext()!!)
        .load("https://cdn.example/login_icon_external_v2@3x.png")
        .into(it)
    }
    if (config?.useExternalLogin == true) {
      externalLoginIcon?.isVisible = true
      moreTypeLayout?.isVisible = true
    } else {
      externalLoginIcon?.isVisible = false
    }
    if (config?.useAliPayLogin == false) {
      aliPayIcon?.isVisible = false
    } else {
      aliPayIcon?.isVisible = true
      moreTypeLayout?.isVisible = true
    }
    config?.protocolUncheckedCircleImage?.let { protocolCheckIcon?.setImageDrawable(it) }
    config?.topCloseImage?.let { closeButton?.setImageDrawable(it) }
    config?.loginButtonBgColor?.let { loginButton?.setBackground(it) }
    // textCursorDrawable exists only from API 29, so older devices keep the default cursor.
    if (config?.inputCursorColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      phoneEdit?.textCursorDrawable = config?.inputCursorColor
    }
    // A configured title replaces the localized button text set earlier in applyLocalizedTexts.
    config?.captchaLoginButtonTitle?.let { loginButton?.setText(it) }
    updateProblemEntryVisibility()
  }

  private fun updateProblemEntryVisibility() {
    // A missing config or flag shows the problems entry.
    val enabled = UserModuleConfigInstance.getInitConfig()?.useLoginProblemView ?: true
    problemsEntry?.visibility = if (enabled) View.VISIBLE else View.GONE
  }

  private val protocolText: String
    get() = context?.let { LoginProtocolI18n.getReadAndAgreePrefix(it, locale).orEmpty() }.orEmpty()

  private fun initAgreementText() {
    var protocolLinkColor = R.color.tab_color_text_select
    // The color resource is the default; a config value is used only when a config exists and its
    // color is non-zero.
    if (this.config != null && this.config?.protocolLinkColor != 0) {
      protocolLinkColor = this.config?.protocolLinkColor!!
    }
    val legalHint = context?.let { LoginProtocolI18n.getLegalHint(it, locale) }.orEmpty()
    agreementText?.let {
      // The prefix is drawn in gray and the legal hint becomes a click span that opens the
      // configured protocol link through the presenter.
      val str = SpannableStringUtil.getBuilder(protocolText)
        .setForegroundColor(ContextCompat.getColor(it.context, R.color.user_color_879099))
        .append(legalHint)
        .setClickSpan(object : CommonClickSpan(getContext(), protocolLinkColor) {
          override fun onClick(widget: View) {
            presenter.openProtocolLink(config?.loginProtocolLink)
          }
        })
        .create()
      // The click span receives taps only with this movement method set; the transparent highlight
      // removes the tap background.
      it.movementMethod = CustomLinkMovementMethod.getInstance()
      it.text = str
      it.highlightColor = ContextCompat.getColor(it.context, android.R.color.transparent)
    }
  }

  private val problemPopHelper = ProblemPopHelper()

  private val swipeCaptcha get() = swipeCaptchaLazy.value

  /**
   * Starts as Idle, which makes the first picker open request the list.
   */
  private var areaCodeState: AreaCodePageState = AreaCodePageState.Idle

  override fun onFragmentHide() {
    super.onFragmentHide()
    // Closes the picker when the page hides. The legacy page-out is sent only when a track suffix
    // is configured, and the newer page-out is always sent.
    areaCodePicker?.dismissPopup()
    val config = UserModuleConfigInstance.getInitConfig()
    if (!config?.loginTrackSuffix.isNullOrEmpty()) {
      UserUbtUtil.trackPageViewOut(
        "usr",
        "user_login"
      )
    }
    LoginTrackHelper.trackPageOut(
      context = context,
      currentPage = "user_login",
      extraParams = buildTrackParams(includeLegacyLastPage = true)
    )
  }

  override fun onFragmentShow() {
    super.onFragmentShow()
    // 控制返回按钮显示状态
    setBackVisible(false)
    LoginPageTracker.pushPage("user_login")
    LoginTrackSession.setCurrentPage("user_login")
    UserPlatformUtils.setLastPage("user_login")
    val phoneNumber = getPhoneNumberText()
    val otherLoginTypes = mutableListOf<String>().apply {
      if (weChatIcon?.isVisible() == true) {
        UserLoginUbt.userModuleExpose(
          context = context,
          elementCode = "usr_wechat_login",
          elementName = "usr_wechat_login",
          pageCode = "component_default_page"
        )
        trackModuleExpose("usr_sms_click_wx")
        add("wechat")
      }
      if (aliPayIcon?.isVisible() == true) {
        trackModuleExpose("usr_click_alipay")
        add("alipay")
      }
    }
    // The combined other-login exposure is sent only when at least one of WeChat and Alipay is
    // visible.
    if (otherLoginTypes.isNotEmpty()) {
      LoginTrackHelper.trackOtherLoginExposePackage(
        context = context,
        currentPage = "user_login",
        otherLoginTypes = otherLoginTypes
      )
    }
    phoneClearIcon?.apply {
      if (isVisible()) {
        trackModuleExpose("usr_clear_phone_number", phoneNumber)
      }
    }
    if (problemsEntry?.isVisible == true) {
      LoginTrackHelper.trackClickProblemExpose(context, "user_login")
    }
    if (backIcon?.isVisible == true) {
      LoginTrackHelper.trackLoginPageReturnExpose(context, "user_login")
    }
    if (closeButton?.isVisible == true) {
      LoginTrackHelper.trackLoginPageCloseExpose(context, "user_login")
    }
    if (loginButton?.isVisible == true) {
      trackModuleExpose("usr_click_sms", extraParams = buildTrackParams())
    }
    if (flexiblePhoneMode && phoneAreaContainer?.isVisible == true) {
      trackModuleExpose("usr_click_country_code", extraParams = buildTrackParams())
    }
    LoginTrackHelper.trackPageView(
      context = context,
      currentPage = "user_login",
      extraParams = buildTrackParams(includeLegacyLastPage = true)
    )
  }

  override fun onKeyBoardStateChange(state: Int, height: Int, displayHeight: Int) {
    val scrollView = scrollView
    val agreementText = agreementText
    val moreTypeLayout = moreTypeLayout
    if (scrollView == null || agreementText == null || moreTypeLayout == null) {
      return
    }
    // The window position of the agreement text drives the scroll when the keyboard opens.
    val location = intArrayOf(0, 0)
    agreementText.getLocationInWindow(location)
    when (state) {
      // 键盘收起
      -2 -> {
        // Hiding the keyboard scrolls back to the top and brings back the row under the same rule
        // as applyLoginConfig.
        scrollView.scrollTo(0, 0)
        // The other-login row comes back when Alipay, WeChat or external login is enabled, as in
        // applyLoginConfig.
        if (this.config?.useAliPayLogin != false || this.config?.useWeChatLogin != false || this.config?.useExternalLogin == true) {
          moreTypeLayout.isVisible = true
        }
      }

      // 键盘弹出
      -3 -> {
        // 弹出键盘后隐藏其他登录方式
        moreTypeLayout.isVisible = false
        // Example: agreement top at 1500 px, height 60, 16dp as 48 px, display height 1400 gives
        // 208, so the view scrolls down 208 px; a negative result is clamped to 0 and nothing
        // scrolls.
        keyboardOffset = location[1] + agreementText.height + DpUtils.dip2px(16F) - displayHeight
        if (keyboardOffset <= 0) keyboardOffset = 0
        if (keyboardOffset > 0) scrollView.scrollBy(0, keyboardOffset)
      }

      else -> {
        // Any other state brings back the other-login row under the same rule.
        if (this.config?.useAliPayLogin != false || this.config?.useWeChatLogin != false || this.config?.useExternalLogin == true) {
          moreTypeLayout.isVisible = true
        }
      }
    }
  }

  override fun onSplitEditKey(v: View?, keyCode: Int, event: KeyEvent?) {
    // Passes raw key events from the split field to the presenter.
    presenter.onPhoneKeyEvent(event)
  }

  /**
   * Fixes the page to user_login for every module click from this screen.
   */
  private fun trackModuleClick(btnName: String, phoneNum: String? = null, extraParams: Map<String, String>? = null) {
    LoginTrackHelper.trackModuleClick(
      context = context,
      currentPage = "user_login",
      btnName = btnName,
      phoneNum = phoneNum,
      extraParams = extraParams
    )
  }

  /**
   * Fixes the page to user_login for every module exposure from this screen.
   */
  private fun trackModuleExpose(moduleID: String, phoneNum: String? = null, extraParams: Map<String, String>? = null) {
    LoginTrackHelper.trackModuleExpose(
      context = context,
      currentPage = "user_login",
      moduleID = moduleID,
      phoneNum = phoneNum,
      extraParams = extraParams
    )
  }

  /**
   * Parameters for the picker's page events, holding only the resolved country code.
   */
  private fun getCountryCodeParams(): HashMap<String, String> =
    hashMapOf("country_code" to getCountryCode())

  companion object
}
