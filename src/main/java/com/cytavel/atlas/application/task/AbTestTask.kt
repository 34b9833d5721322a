/*
 * Configures and starts the A/B test client after NetTask has run, then keeps the client informed
 * of login state. The config carries the app name from manifest metadata and the environment. It
 * also carries location and user providers that query LocationManager and DBAccessor on each call
 * rather than capturing values. After init, a local broadcast receiver forwards login and logout
 * actions to the client. Any exception is printed and swallowed, so a failed init also skips
 * registering the receiver.
 */
package com.cytavel.atlas.application.task

import android.content.Context
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.MetaDataUtils
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.abtest.core.config.HelloABTestConfig
import com.cytavel.abtest.core.config.IABTestLocationInfo
import com.cytavel.abtest.core.config.IABTestUserInfo
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.mapbundle.LocationManager
import com.cytavel.startup.task.Task

import java.util.Collections

/**
 * description:app abtest 配置
 */

class AbTestTask(private val context: Context, private val isRelease: Boolean, private val env: String) :
    Task() {

    /**
     * Holds the registered receiver; once it is non-null, later runs skip registering another one.
     */
    @Volatile
    private var loginOrOutReceiver: LoginOrOutReceiver? = null

    /**
     * The list has a single entry, so the startup framework orders this task after NetTask alone.
     */
    override fun dependsOn(): MutableList<Class<out Task>> {
        return Collections.singletonList(NetTask::class.java)
    }

    override fun run() {
        try {
            //配置AbTest
            val config = HelloABTestConfig()
            config.setAppName(MetaDataUtils.getMetaDataInApp("AB_TEST_APP_NAME"))
            config.setEnv(env)

            // Each getter reads the location at call time, so the client sees changes made after
            // init.
            config.setLocationInfo(object : IABTestLocationInfo {
                override fun getAdCode(): String? {
                    return LocationManager.getInstance().getAdCode()
                }

                override fun getCityCode(): String? {
                    return LocationManager.getInstance().getCityCode()
                }

                override fun getLatitude(): Double {
                    return LocationManager.getInstance().getCurLatLng().latitude
                }

                override fun getLongitude(): Double {
                    return LocationManager.getInstance().getCurLatLng().longitude
                }

            })

            config.setUserInfo(object : IABTestUserInfo {
                override fun getUserGuid(): String? {
                    return DBAccessor.getInstance().userAccessor.userGuid
                }

                override fun getUserNewId(): String? {
                    return DBAccessor.getInstance().userAccessor.userNewId
                }

            })

            // Must come before the listener below, which calls getInstance on the initialized
            // client.
            CytaVelAbTest.init(context, config)
            if (loginOrOutReceiver == null) {
                val receiver = LoginOrOutReceiver()
                loginOrOutReceiver = receiver
                receiver.setListener(object : LoginOrOutReceiver.OnLoginOrOutListener {
                    override fun onLoginSuccess() {
                        CytaVelAbTest.getInstance().onLogin()
                    }

                    override fun onLogoutSuccess() {
                        CytaVelAbTest.getInstance().onLogout()
                    }

                })
                val filter = IntentFilter()
                filter.addAction("com.cytavel.login.action")
                filter.addAction("com.cytavel.logout.action")
                // Both actions go to the same receiver, and the listener maps them to onLogin and
                // onLogout.
                LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
