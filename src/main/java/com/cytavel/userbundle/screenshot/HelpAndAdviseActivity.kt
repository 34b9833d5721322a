/*
 * Help-and-advice screen with two entries: one opens customer service for the bike type it was
 * given, the other builds a feedback page URL for the current server environment and opens it in
 * the web view. The activity closes itself when a local "action.commit.suggest.success" broadcast
 * arrives. The receiver for that broadcast is registered in init and unregistered in onDestroy,
 * and every onStart tracks a page view.
 */
package com.cytavel.userbundle.screenshot

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.com.zrent.app.R

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.ui.util.NoDoubleClickListener
import com.cytavel.user.service.UserServiceManager
import com.cytavel.userbundle.environment.UserComponent

import kotlin.jvm.JvmStatic

class HelpAndAdviseActivity : BaseBackActivity() {

    companion object {
        /**
         * Stores bikeType under "business_type" and imagePath under "image_path", the same keys
         * init reads back.
         */
        @JvmStatic
        fun start(context: Context, bikeType: Int, imagePath: String?) {
            val starter = Intent(context, HelpAndAdviseActivity::class.java)
            starter.putExtra("business_type", bikeType)
            starter.putExtra("image_path", imagePath)
            context.startActivity(starter)
        }
    }

    /**
     * Holds -1 only until init runs, which replaces it with the extra, or with 0 when the extra is
     * absent.
     */
    private var bikeType:Int = -1
    private var imagePath: String? = null
    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_help_or_advise
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun getTopBarId(): Int {
        return R.id.topBar
    }

    /**
     * It is created and registered in init, and onDestroy unregisters it, so init must have run
     * before the activity is destroyed.
     */
    private lateinit var broadcastReceiver: BroadcastReceiver

    override fun init() {
        super.init()
        bikeType = intent.getIntExtra("business_type", 0)
        imagePath = intent.getStringExtra("image_path")
        val topBar = findViewById<TopBar>(R.id.topBar)
        val helpLayout = findViewById<LinearLayoutCompat>(R.id.helpLayout)
        val adviseLayout = findViewById<LinearLayoutCompat>(R.id.adviseLayout)
        topBar.setOnLeftClickListener {
            finish()
        }
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                finish()
            }
        }
        helpLayout.setOnClickListener(object: NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                // Passes the received bike type to whatever IUserCustomService the manager
                // returns.
                UserServiceManager.getInstance().customService.openCustomService(this@HelpAndAdviseActivity, bikeType)
                UbtUtil.addPlatformClickBtn("APP_求助和建议页", "APP_求助客服")
            }
        })
        adviseLayout.setOnClickListener(object: NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                openFeedbackUrl()
                UbtUtil.addPlatformClickBtn("APP_求助和建议页", "APP_我有建议")
            }
        })
        // Because the registration is local, only in-process broadcasts with this action close the
        // screen.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(broadcastReceiver, IntentFilter("action.commit.suggest.success"))
    }


    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }

    override fun onStart() {
        super.onStart()
        // This runs on every onStart, so coming back to the screen logs another page view.
        HiUBT.getInstance().track(PageViewEvent("平台","APP_求助和建议页"))

    }
    /**
     * Example: with env "uat" the URL is the base path followed by
     * /uat/latest/pr_index_home.html#/home. With any other env name, or null, it is the base path
     * followed by /latest/pr_index_home.html#/home.
     */
    private fun openFeedbackUrl() {
        val urlBuilder = StringBuilder()
        urlBuilder.append("https://m.company.example/AppMySuggestionH5")
        val serverEnv = UserComponent.getInstance().serverEnvironment.getCurrentEnv().getEnvName()
        // 环境为 fat、uat、pre 时，在路径后拼接 /环境名
        serverEnv?.let {
            when (serverEnv) {
                "fat", "uat", "pre" -> {
                    urlBuilder.append("/").append(serverEnv)
                }
                else -> {}
            }
        }
        urlBuilder.append("/latest/pr_index_home.html#/home")
        val feedbackUrl = urlBuilder.toString()
        if (!TextUtils.isEmpty(feedbackUrl)) {
            Log.e("HelpAndAdvise", "advise feedbackUrl: $feedbackUrl")

            WebStarter.create(this@HelpAndAdviseActivity)
                .setUrl(feedbackUrl)
                .start()
        }
    }

}
