/*
 * Displays the identity type, name and ID passed in as intent extras, and offers a row that opens
 * AccountNameChangeActivity. start writes the three extras, and init reads them back once in
 * fillIdentityInfo; the screen keeps no other state. The page span is opened when the screen is
 * filled and closed in onDestroy.
 */
package com.cytavel.userbundle.business.autonym.system

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.utils.UserUbtUtil

class BasicInfoIdentityActivity : BaseBackActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, realName: String?, personalId: String?, certificateTypeName: String?) {
            val intent = Intent(context, BasicInfoIdentityActivity::class.java)
            // Null arguments become empty strings; a null certificateTypeName, for example, shows
            // as a blank label.
            intent.putExtra("realName", realName ?: "")
            intent.putExtra("personalId", personalId ?: "")
            intent.putExtra("certificateTypeName", certificateTypeName ?: "")
            context.startActivity(intent)
        }
    }

    override fun getContentView() = R.layout.user_activity_basic_info

    override fun init() {
        super.init()
        fillIdentityInfo()
    }

    private fun fillIdentityInfo() {

        Glide.with(this).load("https://static.example/user_close_right_icon.png").into(findViewById<ImageView>(cn.com.zrent.app.R.id.basic_info_right_iv))

        // The ?: "" fallbacks below still cover an intent built without these extras, where
        // getStringExtra returns null.
        intent.getStringExtra("realName").also { realName ->
            intent.getStringExtra("personalId").also { personalId ->
                intent.getStringExtra("certificateTypeName").also { certificateTypeName ->

                    findViewById<TextView>(cn.com.zrent.app.R.id.identity_type_tv)?.text = certificateTypeName ?: ""
                    findViewById<TextView>(cn.com.zrent.app.R.id.identity_name_tv)?.text = realName ?: ""
                    findViewById<TextView>(cn.com.zrent.app.R.id.identity_id_tv)?.text = personalId ?: ""

                    // With findViewById and ?., a layout missing one of these ids leaves that part
                    // unset instead of throwing.
                    findViewById<ConstraintLayout>(cn.com.zrent.app.R.id.change_info_rl)?.setOnClickListener(object : NoDoubleClickListener() {
                        override fun onNoDoubleClick(v: View?) {
                            // No bundle is passed; the rename screen gets its name and ID from its
                            // own presenter's showIdentityInfo, not from these extras.
                            AccountNameChangeActivity.start(this@BasicInfoIdentityActivity, null)
                            UserUbtUtil.trackClick("usr", "usr_identity_information", "usr_exchange_name")
                        }
                    })
                }
            }
        }
        UserUbtUtil.trackPageStart("usr", "usr_identity_information")
        UserUbtUtil.trackExposure("usr", "usr_identity_information", "usr_exchange_name")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the page span opened at the end of fillIdentityInfo.
        UserUbtUtil.trackPageEnd("usr", "usr_identity_information")
    }
}
