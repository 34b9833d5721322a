/*
 * A view-less fragment that runs the home page's startup sequence once attached to an activity.
 * When resumed, it refreshes the home dialogs and queues a location-permission flow through the
 * business service. Separately, it runs the page-load hooks once the main thread goes idle. The
 * permission flow branches on login state: logged-in users get the device-location request, while
 * logged-out users either go straight to the location request or first see a privacy dialog. Each
 * permission outcome is passed to every registered IHomepagePermissionService, then control
 * returns to HomeDialogManager, which decides which secondary or home dialog to show next.
 */
package com.cytavel.rent.homepage

import android.Manifest
import android.app.Dialog
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.com.zrent.app.R
import com.cytavel.actionqueue.trigger.AfterHomeFinishTrigger
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.platform.library.view.base.NewBaseFragment
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.rent.homepage.dialog.HomeDialogManager
import com.cytavel.rent.tabs.HomeTabManager
import com.cytavel.rent.utils.HomePageUtils
import com.cytavel.rent.utils.isLocationDialogShown
import com.cytavel.rent.utils.setLocationDialogShown
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.cytavel.routerprotocol.service.homepage.IHomepageBusinessService
import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService
import com.cytavel.thread.pool.HelloIOThreadExecutor
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Besides hosting the permission and dialog flow, it registers itself with the account service as
 * an observer for as long as its lifecycle lasts.
 */
class HomePageFragment : NewBaseFragment(), IAccountService.Observer {

    private val accountService by lazy { HelloRouter.getService(IAccountService::class.java) }
    /**
     * Both lazy managers call requireActivity, so they must first be touched only while the
     * fragment is attached. Each is created once per fragment instance, and the dialog manager is
     * handed this fragment's lifecycleScope.
     */
    private val permissionManager by lazy { HomePermissionManager(requireActivity()) }
    private val dialogManager by lazy { HomeDialogManager(requireActivity(), lifecycleScope) }

    companion object {
        /**
         * A static hook shared by all instances. It is invoked every time
         * handleLocationPermissionResult runs, and this class never resets it.
         */
        var permissionCallback: (() -> Unit)? = null

        /**
         * A null activity is ignored. Because the tag is the class's simple name, a second call
         * finds the existing fragment and returns. commitNow is tried first. If it throws, for
         * example after the state is saved, commitAllowingStateLoss is tried. If that also fails,
         * the error is only logged.
         */
        fun addToActivity(activity: FragmentActivity?) {
            activity ?: return
            val fm = activity.supportFragmentManager
            val tag = HomePageFragment::class.java.simpleName
            val fragment = fm.findFragmentByTag(tag)
            if (fragment != null) {
                return
            }
            try {
                fm.beginTransaction().add(HomePageFragment::class.java, null, tag).commitNow()
            } catch (e: Exception) {
                try {
                    fm.beginTransaction().add(HomePageFragment::class.java, null, tag)
                        .commitAllowingStateLoss()
                } catch (e: Exception) {
                    HiLogger.error("HomePageFragment", "挂载权限流程宿主失败", e)
                }
            }
        }
    }

    override fun getContentViewId(): Int {
        return 0
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerAccountObserver()
        // Suspends until the fragment is resumed, then refreshes the message-driven dialogs. If
        // the business service is null, the location refresh and the permission request in the
        // queued block never run.
        lifecycleScope.launchWhenResumed {
            dialogManager.refreshDialogsOnMessageEvent()
            val businessService = HelloRouter.getService(IHomepageBusinessService::class.java)
            businessService?.addQueue {
                dialogManager.refreshDialogsOnLocationEvent()
                requestPermissions()
            }
        }

        // This block runs independently of the one above. The idle handler returns false, so it is
        // removed after its first run. Before API 23, Looper has no getQueue, so the work is
        // posted to the main handler instead.
        lifecycleScope.launchWhenResumed {
            // Run once the main thread is idle where the API allows it
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Looper.getMainLooper().queue.addIdleHandler {
                    afterHomePageLoad()
                    false
                }
            } else {
                Handler(Looper.getMainLooper()).post { afterHomePageLoad() }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dialogManager.release()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        dialogManager.onPageHide()
    }

    /**
     * Runs on every show. The login check is done on the IO dispatcher, and HomeTabManager is told
     * to log out only when the user is not logged in.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        dialogManager.onPageShow()
        lifecycleScope.launchWhenCreated {
            val isLogin = withContext(Dispatchers.IO) { HomePageUtils.isLoggedIn() }
            if (!isLogin) {
                HomeTabManager.onLogout()
            }
        }
    }

    /**
     * Registration is tied to ON_CREATE and removal to ON_DESTROY, so the account service holds
     * this fragment only between those two events.
     */
    private fun registerAccountObserver() {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                accountService?.registerObserver(this@HomePageFragment)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                accountService?.unregisterObserver(this@HomePageFragment)
            }
        })
    }

    /**
     * Example: a logged-out user who already granted fine location, or who has already been
     * through the privacy dialog, goes straight to requestLocationPermission. A logged-out user
     * with neither sees showLocationPrivacyView first.
     */
    private fun requestPermissions() {
        lifecycleScope.launchWhenResumed {
            if (HomePageUtils.isLoggedIn()) {
                requestDeviceLocationPermission()
            } else {
                if (AndPermission.hasPermissions(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) || isLocationDialogShown(
                        requireContext()
                    )
                ) {
                    requestLocationPermission()
                } else {
                    showLocationPrivacyView()
                }
            }
        }
    }

    /**
     * Which callback fires is decided by HomePermissionManager. onResult delegates to
     * handlePermissionResult. onResultWithUpdate always reports phone-state denial first, then
     * branches on whether fine location was denied.
     */
    private fun requestLocationPermission() {
        permissionManager.requestPermissions(
            title = getString(R.string.rent_permission_location_title),
            content = getString(R.string.rent_permission_location_content),
            permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            callback = object : HomePermissionManager.PermissionCallback {
                override fun onResult(deniedPermissions: List<String>?) {
                    handlePermissionResult(deniedPermissions)
                }

                override fun onResultWithUpdate(deniedPermissions: List<String>?, isUpdate: Boolean?) {
                    val phoneStateServices = HelloRouter.getServices(IHomepagePermissionService::class.java)
                    activity?.let { act ->
                        phoneStateServices?.forEach {
                            it.onPhoneStatePermissionDenied(act)
                        }
                    }
                    if (deniedPermissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
                        val services = HelloRouter.getServices(IHomepagePermissionService::class.java)
                        // A null services list becomes an empty list, and a null isUpdate becomes
                        // false, which leads to onLocationSuccess.
                        handleLocationPermissionResult(services ?: emptyList(), isUpdate ?: false)
                    } else {
                        dialogManager.onLocationSuccess()
                    }
                    dialogManager.tryShowSecondaryDialog()
                }
            }
        )
    }

    /**
     * The service list is looked up once, before the request, and reused by both callbacks. Unlike
     * onResult, onResultWithUpdate here tries only the secondary dialog, not the home dialog.
     */
    private fun requestDeviceLocationPermission() {
        val locationServices = HelloRouter.getServices(IHomepagePermissionService::class.java)
        permissionManager.requestPermissions(
            title = getString(R.string.rent_permission_device_location_title),
            content = getString(R.string.rent_permission_device_location_content),
            permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            callback = object : HomePermissionManager.PermissionCallback {
                override fun onResult(deniedPermissions: List<String>?) {
                    if (deniedPermissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
                        activity?.let {
                            locationServices?.forEach { service ->
                                service.onLocationPermissionDenied(it)
                            }
                        }
                    }
                    dialogManager.tryShowSecondaryDialog()
                    dialogManager.tryShowHomeDialog()
                }

                override fun onResultWithUpdate(deniedPermissions: List<String>?, isUpdate: Boolean?) {
                    if (deniedPermissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
                        handleLocationPermissionResult(locationServices, isUpdate ?: false)
                    } else {
                        dialogManager.onLocationSuccess()
                    }
                    dialogManager.tryShowSecondaryDialog()
                }
            }
        )
    }

    /**
     * Called by both request flows when the denied list contains fine location. It invokes the
     * static hook, calls onLocationPermissionAllowed on each service, then chooses
     * checkLocationService when isUpdate is true and onLocationSuccess otherwise.
     */
    private fun handleLocationPermissionResult(
        services: List<IHomepagePermissionService>?,
        isUpdate: Boolean
    ) {
        permissionCallback?.invoke()
        activity?.let { act ->
            services?.forEach { it.onLocationPermissionAllowed(act) }
        }
        if (isUpdate) {
            dialogManager.checkLocationService()
        } else {
            dialogManager.onLocationSuccess()
        }
    }

    /**
     * Phone-state denial goes to every service, while location denial goes only when fine location
     * is in the list. If the router returns null, no service is told, but both dialog attempts
     * still run.
     */
    private fun handlePermissionResult(deniedPermissions: List<String>?) {
        HelloRouter.getServices(IHomepagePermissionService::class.java)?.apply {
            activity?.let {
                for (item in this) {
                    item.onPhoneStatePermissionDenied(it)
                }
            }
            if (deniedPermissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
                activity?.let {
                    for (item in this) {
                        item.onLocationPermissionDenied(it)
                    }
                }
            }
        }
        dialogManager.tryShowSecondaryDialog()
        dialogManager.tryShowHomeDialog()
    }

    /**
     * Services are looked up on the Default dispatcher. Each hook is submitted to the IO executor
     * on its own, and its exceptions are caught, so one failing service does not stop the others.
     * If the activity is gone, no hook runs, but AfterHomeFinishTrigger is still submitted. This
     * code does not wait for the hooks to finish.
     */
    private fun afterHomePageLoad() {
        lifecycleScope.launchWhenCreated {
            val pageLoadServices = withContext(Dispatchers.Default) {
                HelloRouter.getServices(IHomePageLoadService::class.java)
            }
            pageLoadServices?.forEach { homePageLoadService ->
                activity?.let { nonNullActivity ->
                    HelloIOThreadExecutor.getInstance().execute {
                        try {
                            homePageLoadService.afterHomePageLoad(nonNullActivity)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            HelloIOThreadExecutor.getInstance().execute {
                AfterHomeFinishTrigger().trigger()
            }
        }
    }

    /**
     * A stored value of 0 means no guide time has been recorded.
     */
    private fun showLocationPrivacyView() {
        val guideTime = SPHandle.getInstance(context, "platform_permission").getLong(
            "platform_permission_guide_dialog", 0L
        )
        // The guide was shown within the interval: go on with the home dialogs instead
        if (0L != guideTime && permissionManager.getGuideInterval() > System.currentTimeMillis() - guideTime) {
            dialogManager.tryShowSecondaryDialog()
            dialogManager.tryShowHomeDialog()
            return
        }

        val layoutInflater = LayoutInflater.from(context)
        val contentView =
            layoutInflater.inflate(com.cytavel.hellobikeatlas.R.layout.homepage_location_privacy_dialog, null)
        // The width comes from the system display metrics, minus 64 dp as converted by
        // DeviceUtil.dip2px. At 3x density on a 1080 px screen, that gives 1080 - 192 = 888 px.
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels.toLong()
        val dialog = EasyBikeDialog.Builder(context)
            .setShowCloseButton(false)
            .setCustomView(contentView)
            .create()
        dialog?.setWidth((screenWidth - DeviceUtil.dip2px(context, 64f)).toInt())
        // With no close button and no cancel, the dialog can only be left through one of the two
        // buttons below.
        dialog?.setCancelable(false)
        dialog?.show()
        // Agreeing records that the dialog was shown, so later logged-out passes through
        // requestPermissions skip it and request the permission directly.
        contentView.findViewById<View>(R.id.agreement_tv).setOnClickListener {
            dismissDialog(dialog)
            setLocationDialogShown(context, true)
            requestLocationPermission()
        }
        // Declining treats both location permissions as denied: services are told and the dialog
        // chain continues. After that, a new HomePermissionManager for the current activity
        // reports the rejection once the lifecycle is at least created.
        contentView.findViewById<View>(R.id.sign_out_tv).setOnClickListener {
            dismissDialog(dialog)
            handlePermissionResult(
                arrayListOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
            lifecycleScope.launchWhenCreated {
                activity?.apply {
                    HomePermissionManager(this).onPermissionsRejected(
                        arrayListOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                    )
                }
            }
        }
    }

    /**
     * Exceptions from dismiss are printed and swallowed, so both button handlers continue to the
     * steps after dismissal.
     */
    private fun dismissDialog(dialog: Dialog?) {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The four account callbacks do nothing. The logged-out state is instead picked up by the
     * check in onFragmentShow.
     */
    override fun onLoginSuccess() {
    }

    override fun onLoginCancel() {
    }

    override fun onLoginFailure() {
    }

    override fun onLogout() {
    }
}
