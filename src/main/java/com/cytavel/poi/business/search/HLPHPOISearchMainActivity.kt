/*
 * Runs a place search screen with a city field and a place field on top, and below them either a
 * city list fragment or an address list fragment, chosen by the view model's displayPageType.
 * Edits and taps in the fields become view-model actions or page events on a shared dispatcher.
 * State, single events and page events come back through observers set up in onCreate. A chosen
 * address from a list, the map picker or a common-address result goes through finishWithResult,
 * which sets the activity result and calls finish. When the launch argument has a callbackKey,
 * finish also passes the selection to a callback taken from a shared map, then removes that
 * callback and its data source from the shared maps.
 */
package com.cytavel.poi.business.search

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.com.zrent.app.R
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.mvi.ktx.withPageEventNoSticky
import com.cytavel.mvi.ktx.withUISingleEvent
import com.cytavel.mvi.ktx.withUIState
import com.cytavel.mvi.ktx.withUIStateSingleProperty
import com.cytavel.poi.business.map.HLPHPOIMapSelectActivity
import com.cytavel.poi.business.model.toPoiAddress
import com.cytavel.poi.business.search.city.HLPHPOICityListFragment
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.poi.HLPHPOIAddressListFragment
import com.cytavel.poi.business.search.ui.action.HLPHPOISearchMainUIAction
import com.cytavel.poi.business.search.ui.event.HLPHPOISearchMainUISingleEvent
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEvent
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEventDispatcher
import com.cytavel.poi.business.search.ui.state.HLPHPOISearchMainUIState
import com.cytavel.poi.business.search.vm.HLPHPOISearchMainViewModel
import com.cytavel.poi.business.ubt.HLPHPOIAddressListUbt
import com.cytavel.poi.business.ubt.HLPHPOICityListUbt
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import com.cytavel.servicepoi.model.HLPHPOIServiceSingleInstance
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.ui.util.HMUIKeyboardHelper
import com.cytavel.vehicle.ui.utils.dp
import com.cytavel.vehicle.ui.widget.guideview.Component
import com.cytavel.vehicle.ui.widget.guideview.GuideBuilder

import kotlinx.android.synthetic.main.poi_activity_search_main.*

class HLPHPOISearchMainActivity : BaseActivity() {
    // Static helpers hold the listener and observer logic, and each one receives the activity as a
    // parameter.
    companion object {
        /**
         * Launches for a result; the argument travels as the "arg" extra that onCreate reads, and
         * the chosen address comes back under "HP_POI_RESULT".
         */
        fun start(activity: Activity, arg: HLPHPOISearchArg, requestCode: Int) {
            val intent = Intent(activity, HLPHPOISearchMainActivity::class.java).apply {
                putExtra("arg", arg)
            }
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Fragment variant of start, so the result goes to the fragment's onActivityResult instead
         * of the activity's.
         */
        fun startFromFragment(fragment: Fragment, arg: HLPHPOISearchArg, requestCode: Int) {
            val intent = Intent(fragment.context, HLPHPOISearchMainActivity::class.java).apply {
                putExtra("arg", arg)
            }
            fragment.startActivityForResult(intent, requestCode)
        }

        // displayPageType：0 为城市列表页，1 为地址列表页
        private fun onPoiSearchTouch(activity: HLPHPOISearchMainActivity, etPoiSearch: View, event: MotionEvent): Boolean {
            // Only an ACTION_DOWN on a focusable field that does not yet have focus counts as a
            // click, so later touches while focused are not reported; returning false lets the
            // EditText still take focus and place the cursor.
            if (etPoiSearch.isFocusable && !etPoiSearch.hasFocus() && event.action == MotionEvent.ACTION_DOWN) {
                activity.viewModel.submitAction(HLPHPOISearchMainUIAction.ClickPoiEditTextAction)
                // Tracking is split by page type, so at most one of the two trackers fires, and
                // neither fires while there is no state value yet.
                activity.viewModel.uiState.value?.takeIf { it.displayPageType == 0 }?.let {
                    HLPHPOICityListUbt.trackAddressInputClickEvent(
                            activity.viewModel.searchArg.ubtParams,
                            activity.viewModel.address?.cityName
                    )
                }
                activity.viewModel.uiState.value?.takeIf { it.displayPageType == 1 }?.let {
                    HLPHPOIAddressListUbt.trackAddressInputClickEvent(
                            activity.viewModel.searchArg.ubtParams,
                            activity.viewModel.address?.cityName
                    )
                }
            }
            return false
        }

        /**
         * Returning true marks the editor action as consumed, so the keyboard's action key has no
         * default effect in this field.
         */
        private fun onPoiSearchEditorAction(etPoiSearch: TextView, actionId: Int, event: KeyEvent?): Boolean {
            return true
        }

        private fun onClearPoiSearchClick(activity: HLPHPOISearchMainActivity, it: View) {
            // The tag is not set here, so the TextWatcher treats clearing as user input: it
            // dispatches an empty query and hides the clear icon.
            activity.etPoiSearch.setText("")
        }

        private fun onMapSelectClick(activity: HLPHPOISearchMainActivity, v: View) {
            // The map picker is not started here; it opens only when the view model emits
            // OpenMapSelectSingleEvent.
            activity.viewModel.submitAction(HLPHPOISearchMainUIAction.ClickMapSelectAction)
            HLPHPOIAddressListUbt.trackSelectPointOnMapClickEvent(
                    activity.viewModel.searchArg.ubtParams,
                    activity.viewModel.address?.cityName
            )
        }

        private fun onBackClick(activity: HLPHPOISearchMainActivity, it: View) {
            // Cancel is logged with the text of the field that belongs to the visible page: the
            // city field on the city list, the place field on the address list.
            activity.viewModel.uiState.value?.takeIf { it.displayPageType == 0 }?.let {
                HLPHPOICityListUbt.trackCancelClickEvent(
                        activity.viewModel.searchArg.ubtParams,
                        activity.viewModel.address?.cityName,
                        activity.etCurCity.text?.toString()
                )
            }
            activity.viewModel.uiState.value?.takeIf { it.displayPageType == 1 }?.let {
                HLPHPOIAddressListUbt.trackCancelClickEvent(
                        activity.viewModel.searchArg.ubtParams,
                        activity.viewModel.address?.cityName,
                        activity.etPoiSearch.text?.toString()
                )
            }
            // On this path selectedAddress has not been set, so a bound callback receives null
            // from finish.
            activity.finish()
        }

        private fun onCityEditTouch(activity: HLPHPOISearchMainActivity, etCurCity: View, event: MotionEvent): Boolean {
            // Same first-touch click rule as onPoiSearchTouch; returning false keeps normal touch
            // handling.
            if (activity.etCurCity.isFocusable && !etCurCity.hasFocus() && event.action == MotionEvent.ACTION_DOWN) {
                activity.viewModel.submitAction(HLPHPOISearchMainUIAction.ClickCityEditTextAction)
                activity.viewModel.uiState.value?.takeIf { it.displayPageType == 0 }?.let {
                    HLPHPOICityListUbt.trackCityInputClickEvent(
                            activity.viewModel.searchArg.ubtParams,
                            activity.viewModel.address?.cityName
                    )
                }
                activity.viewModel.uiState.value?.takeIf { it.displayPageType == 1 }?.let {
                    HLPHPOIAddressListUbt.trackCityInputClickEvent(
                            activity.viewModel.searchArg.ubtParams,
                            activity.viewModel.address?.cityName
                    )
                }
            }
            return false
        }

        private fun onCityEditorAction(etCurCity: TextView, actionId: Int, event: KeyEvent?): Boolean {
            return true
        }

        private fun bindUiState(
                activity: HLPHPOISearchMainActivity,
                uiState: HLPHPOISearchMainUIState
        ) {
            // tag = true marks the next text change as programmatic, so afterTextChanged skips the
            // search and then resets the flag; without it every state render would start a new
            // search.
            activity.etCurCity.tag = true
            activity.etCurCity.setText(uiState.displayCityName)
            activity.etCurCity.hint = uiState.cityNameHint
            if (uiState.cityClickMarkVisible) activity.ivCityClickMark.show()
            else activity.ivCityClickMark.hide()
            // When the state makes the place field unfocusable, onPoiSearchTouch also ignores taps
            // on it.
            activity.etPoiSearch.isFocusable = uiState.poiSearchAble
            activity.etPoiSearch.isFocusableInTouchMode = uiState.poiSearchAble
            // Same guard for the place field, so rendering poiSearchText sends neither
            // SearchingPoiPageEvent nor SearchPoiPageEvent.
            activity.etPoiSearch.tag = true
            activity.etPoiSearch.setText(uiState.poiSearchText)
            activity.etPoiSearch.hint = uiState.poiSearchHint
            if (uiState.mapSelectVisible) activity.tvMapSelect.show()
            else activity.tvMapSelect.hide()
        }

        private fun handleDisplayPageType(
                activity: HLPHPOISearchMainActivity,
                displayPageType: Int?
        ) {
            // Values other than 0 or 1, including null, leave the fragment and the dispatcher
            // untouched.
            when (displayPageType) {
                0 -> {
                    activity.switchFragment(activity.cityFragment)
                    // After the switch, a search with no typed text is sent so the city list loads
                    // for the current base city.
                    activity.pageEventDispatcher.input(
                            HLPHPOISearchMainPageEvent.SearchCityPageEvent(
                                    baseCity = activity.viewModel.toBaseCity(),
                                    editorRowText = null
                            )
                    )
                }
                1 -> {
                    activity.switchFragment(activity.poiFragment)
                    // If the view model has no base address, the address list is still shown but
                    // no search is sent.
                    activity.viewModel.address?.let { hlphPoiAddress ->
                        activity.pageEventDispatcher.input(
                                HLPHPOISearchMainPageEvent.SearchPoiPageEvent(
                                        baseAddress = hlphPoiAddress,
                                        editorRowText = null,
                                        textSource = activity.etPoiSearch.getTextSource()
                                )
                        )
                    }
                }
            }
        }

        private fun handlePageEvent(
                activity: HLPHPOISearchMainActivity,
                pageEvent: HLPHPOISearchMainPageEvent
        ) {
            // Page events arrive from the shared dispatcher, and each one becomes a view-model
            // action, a finished result or a keyboard change.
            when (pageEvent) {
                is HLPHPOISearchMainPageEvent.SelectedCityPageEvent -> {
                    activity.viewModel.submitAction(
                            HLPHPOISearchMainUIAction.SelectedCityAction(pageEvent.content())
                    )
                }
                is HLPHPOISearchMainPageEvent.SelectedPoiPageEvent -> {
                    // A picked list entry closes the screen at once, with the source the event
                    // reports.
                    activity.finishWithResult(pageEvent.content(), pageEvent.source())
                }
                is HLPHPOISearchMainPageEvent.OnScrolledPageEvent -> {
                    // Scrolling a list takes focus from whichever field holds it and hides the
                    // keyboard.
                    if (activity.etCurCity.hasFocus()) {
                        activity.etCurCity.clearFocus()
                        HMUIKeyboardHelper.hideKeyboard(activity.etCurCity)
                    }
                    if (activity.etPoiSearch.hasFocus()) {
                        activity.etPoiSearch.clearFocus()
                        HMUIKeyboardHelper.hideKeyboard(activity.etPoiSearch)
                    }
                }
                is HLPHPOISearchMainPageEvent.OpenMapSelectPageEvent -> {
                    activity.viewModel.submitAction(
                            HLPHPOISearchMainUIAction.ClickMapSelectAction
                    )
                }
            }
        }

        /**
         * Highlights targetView with rounded corners and 12dp of horizontal padding, attaches the
         * map-select guide image with no extra offset, and shows the guide over the activity.
         */
        private fun showGuideAt(targetView: TextView, activity: BaseActivity) {
            val guideBuilder = GuideBuilder()
                    .setTargetView(targetView)
                    .setAlpha(0x99)
                    .setHighTargetCorner(8.dp)
                    .setHighTargetGraphStyle(0)
                    .setHighTargetPaddingLeft(12.dp)
                    .setHighTargetPaddingRight(12.dp)
                    .addComponent(object : Component {
                        override fun getAnchor(): Int {
                            return 1
                        }

                        override fun getFitPosition(): Int {
                            return 16
                        }

                        override fun getView(inflater: LayoutInflater?): View {
                            return ImageView(activity).apply {
                                setImageResource(R.drawable.poi_icon_map_select_guide)
                            }
                        }

                        override fun getXOffset(): Int {
                            return 0
                        }

                        override fun getYOffset(): Int {
                            return 0
                        }
                    })
            guideBuilder
                    .createGuide()
                    .show(activity)
        }
    }

    // Registered in setupListeners and unregistered in onDestroy, so it forwards login and logout
    // only while the activity is alive.
    val loginOrOutReceiver = LoginOrOutReceiver()

    // The first access, from initObservers in onCreate, registers the view model as a lifecycle
    // observer and binds its loading flag to showLoading/hideLoading; LazyThreadSafetyMode.NONE
    // assumes that access happens on the main thread.
    private val viewModel: HLPHPOISearchMainViewModel by lazy(mode = LazyThreadSafetyMode.NONE) {
        val model = ViewModelProviders.of(this@HLPHPOISearchMainActivity)
                .get(HLPHPOISearchMainViewModel::class.java)
        lifecycle.addObserver(model)
        model.loadingUIState.observe(
                this@HLPHPOISearchMainActivity,
                HLPHPOISearchMainLoadingObserver(this@HLPHPOISearchMainActivity)
        )
        model
    }

    // Scoped to this activity, so every request for this type from this activity's
    // ViewModelProvider returns the same instance.
    private val pageEventDispatcher: HLPHPOISearchMainPageEventDispatcher by lazy(mode = LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this@HLPHPOISearchMainActivity)
                .get(HLPHPOISearchMainPageEventDispatcher::class.java)
    }

    // Created once on first use and reused across page switches; it reads searchArg from the view
    // model at that moment.
    private val cityFragment: HLPHPOICityListFragment by lazy(mode = LazyThreadSafetyMode.NONE) {
        HLPHPOICityListFragment(viewModel.searchArg)
    }

    private val poiFragment: HLPHPOIAddressListFragment by lazy(mode = LazyThreadSafetyMode.NONE) {
        HLPHPOIAddressListFragment(viewModel.searchArg)
    }

    // The fragment now shown, which switchFragment compares against to skip repeat transactions;
    // it is null until the first switch.
    private var currentFragment: Fragment? = null

    // Set only in finishWithResult and only while a callback is bound; finish passes it to that
    // callback.
    private var selectedAddress: HLPHPOIAddress? = null

    // Comes from HLPHPOIServiceSingleInstance.callbackMap through the launch argument's
    // callbackKey, and stays null when there is no key or no entry.
    private var onAddressSelected: ((HLPHPOIAddress?) -> Unit)? = null

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.poi_activity_search_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fragments are not restored from saved state; the displayPageType observer adds them again.
        super.onCreate(null)
        // The screen is wired first and the launch argument applied after; a missing or wrongly
        // typed "arg" extra skips both InitAction and the callback lookup.
        initImmersionBar()
        initObservers()
        setupListeners()
        (intent.getSerializableExtra("arg") as? HLPHPOISearchArg)?.let {
            viewModel.submitAction(HLPHPOISearchMainUIAction.InitAction(it))
            this.loadCallback(callbackKey = it.callbackKey)
        }
    }

    override fun hasTransition(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 200 is the map picker started on OpenMapSelectSingleEvent; its address
        // finishes with source 1, which sets fromMap when a callback is bound, and a missing extra
        // leaves the screen open.
        when (requestCode) {
            200 -> {
                (data?.getSerializableExtra("HP_POI_MAP_SELECT_RESULT") as? HLPHPOIAddress)?.let { pageEvent ->
                    finishWithResult(pageEvent, 1)
                }
            }
            // A common address is converted with toPoiAddress and returned with source 2; if none
            // came back, BackFromCommonAddressPageEvent goes to the dispatcher instead.
            300 -> {
                (data?.getSerializableExtra("intent_response_common_addr_result") as? HLPHPOICommonAddress)?.let { address ->
                    finishWithResult(address.toPoiAddress(), 2)
                } ?: pageEventDispatcher.input(HLPHPOISearchMainPageEvent.BackFromCommonAddressPageEvent)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        val activity = this
        ivBack.setOnClickListener {
            onBackClick(activity, it)
        }
        etCurCity.setOnTouchListener { etCurCity, event ->
            onCityEditTouch(activity, etCurCity, event)
        }
        etCurCity.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Skips the search when bindUiState set the text, then resets the flag so the next
                // user edit is dispatched.
                if (etCurCity.tag != true) {
                    pageEventDispatcher.input(HLPHPOISearchMainPageEvent.SearchCityPageEvent(
                            baseCity = viewModel.toBaseCity(), editorRowText = s.toString()
                    ))
                }
                etCurCity.tag = false
                // Bold only while the field has text, so the hint stays at normal weight.
                etCurCity.paint.isFakeBoldText = s != null && s.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        etCurCity.setOnEditorActionListener { etCurCity, actionId, event ->
            onCityEditorAction(etCurCity, actionId, event)
        }
        etPoiSearch.setOnTouchListener { etPoiSearch, event ->
            onPoiSearchTouch(activity, etPoiSearch, event)
        }
        etPoiSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Same programmatic-text guard as the city field; a user edit sends nothing when
                // the view model has no base address.
                if (etPoiSearch.tag != true) {
                    viewModel.address?.let { hlphPoiAddress ->
                        pageEventDispatcher.input(
                                HLPHPOISearchMainPageEvent.SearchPoiPageEvent(
                                        baseAddress = hlphPoiAddress,
                                        editorRowText = s.toString(),
                                        textSource = etPoiSearch.getTextSource()
                                )
                        )
                    }
                }
                etPoiSearch.tag = false
                etPoiSearch.paint.isFakeBoldText = s != null && s.isNotEmpty()
                // The clear icon shows only when there is text to clear.
                when {
                    s.isNullOrEmpty() -> {
                        ivClearPoiSearch.hide()
                    }
                    else -> {
                        ivClearPoiSearch.show()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // onTextChanged runs before afterTextChanged resets the flag, so programmatic text
                // is skipped here too; a user edit first sends SearchingPoiPageEvent, then the
                // query in afterTextChanged.
                if (etPoiSearch.tag != true) {
                    pageEventDispatcher.input(HLPHPOISearchMainPageEvent.SearchingPoiPageEvent)
                }
            }
        })
        etPoiSearch.setOnEditorActionListener { etPoiSearch, actionId, event ->
            onPoiSearchEditorAction(etPoiSearch, actionId, event)
        }
        ivClearPoiSearch.setOnClickListener {
            onClearPoiSearchClick(activity, it)
        }
        tvMapSelect.setOnClickListener {
            onMapSelectClick(activity, it)
        }
        // Login and logout become page events on the dispatcher.
        loginOrOutReceiver.setListener(object : LoginOrOutReceiver.OnLoginOrOutListener {
            override fun onLoginSuccess() {
                pageEventDispatcher.input(HLPHPOISearchMainPageEvent.OnLoginPageEvent)
            }

            override fun onLogoutSuccess() {
                pageEventDispatcher.input(HLPHPOISearchMainPageEvent.OnLogoutPageEvent)
            }
        })
        // Only broadcasts sent through LocalBroadcastManager in this process reach the receiver.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(loginOrOutReceiver, IntentFilter().apply {
                    addAction("com.cytavel.login.action")
                    addAction("com.cytavel.logout.action")
                })
    }

    private fun initObservers() {
        val activity = this
        // Every state emission re-renders both fields through bindUiState.
        withUIState(viewModel) {
            bindUiState(activity, it)
        }
        // Only displayPageType drives page switching, and switchFragment also ignores a switch to
        // the fragment already shown.
        withUIStateSingleProperty(viewModel, HLPHPOISearchMainUIState::displayPageType) {
            handleDisplayPageType(activity, it)
        }
        withUISingleEvent(viewModel) { event: HLPHPOISearchMainUISingleEvent ->
            when (event) {
                is HLPHPOISearchMainUISingleEvent.ShowMapSelectGuide -> {
                    showMapSelectGuide()
                }
                is HLPHPOISearchMainUISingleEvent.OpenMapSelectSingleEvent -> {
                    // Request code 200 routes the picker's result to onActivityResult.
                    HLPHPOIMapSelectActivity.start(activity, event.mapSelectArg(), 200)
                }
                is HLPHPOISearchMainUISingleEvent.ToastSingleEvent -> {
                    toast(event.message())
                }
                is HLPHPOISearchMainUISingleEvent.CompleteSelectCitySingleEvent -> {
                    // After a city is chosen, focus moves to the place field so the user can type
                    // a place.
                    activity.etPoiSearch.requestFocus()
                }
            }
        }
        withPageEventNoSticky(pageEventDispatcher) {
            handlePageEvent(activity, it)
        }
    }

    private fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init()
    }

    private fun showMapSelectGuide() {
        // post delays the guide until after the current message, so the view normally has its
        // laid-out bounds when the highlight is measured.
        tvMapSelect?.let { mapSelectView ->
            mapSelectView.post {
                showGuideAt(mapSelectView, this)
            }
        }
    }

    private fun switchFragment(targetFragment: Fragment) {
        // Switching to the fragment already shown does nothing.
        if (currentFragment == targetFragment) {
            return
        }
        // The old fragment is hidden and the new one shown or added in one transaction; committing
        // now and allowing state loss keeps currentFragment in step even after state has been
        // saved.
        supportFragmentManager.beginTransaction().run {
            currentFragment?.let {
                hide(it)
            }
            if (targetFragment.isAdded) {
                show(targetFragment).commitNowAllowingStateLoss()
            } else {
                add(R.id.flFragmentContainer, targetFragment).commitNowAllowingStateLoss()
            }
        }
        currentFragment = targetFragment
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
        // Matches the registration in setupListeners.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginOrOutReceiver)
    }

    // The address goes back under "HP_POI_RESULT" with RESULT_OK; for example, a map pick arrives
    // with source 1, so with a bound callback fromMap becomes true and selectedAddress holds it
    // when finish runs the callback.
    private fun finishWithResult(pageEvent: HLPHPOIAddress, source: Int) {
        val intent = Intent()
        intent.putExtra("HP_POI_RESULT", pageEvent)
        setResult(Activity.RESULT_OK, intent)
        onAddressSelected?.let {
            pageEvent.fromMap = source == 1
            selectedAddress = pageEvent
        }
        // The view model gets the pick and its source before the screen closes.
        viewModel.submitAction(HLPHPOISearchMainUIAction.CompleteSelectPoiAction(selectedAddress = pageEvent, source = source))
        finish()
    }

    /*传入的callbackKey，以及外部对应的回调*/
    private fun loadCallback(callbackKey: String?) {
        // A null key leaves onAddressSelected null, so finish runs no callback.
        callbackKey?.let {
            //  单例的回调绑定本地回调
            onAddressSelected = HLPHPOIServiceSingleInstance.callbackMap[it]
        }
    }

    /*有回调时执行回调，并清除缓存里的callback*/
    override fun finish() {
        // On every finish, after a pick or after a back press, a bound callback receives
        // selectedAddress, which is null without a pick, and then the shared entries are removed.
        onAddressSelected?.let {
            it.invoke(selectedAddress)
            clearCallbacks()
        }
        super.finish()
    }

    /*清除缓存*/
    private fun clearCallbacks() {
        // Both keys come from the view model's searchArg, so the callback and data source for this
        // search leave the shared maps when the screen closes.
        HLPHPOIServiceSingleInstance.callbackMap.remove(viewModel.searchArg.callbackKey)
        HLPHPOIServiceSingleInstance.dataSourceMap.remove(viewModel.searchArg.dataSourceKey)
    }
}
