/*
 * Tracks open SearchAddrMapActivity and PuHuiFlutterActivity instances and picks their transition
 * animations from how many are open. Each such activity is added to poiActivities when created and
 * removed when destroyed, so the list size tells whether another place-picking page is open too.
 * When only one page is open, it gets translate_top when created and translate_bottom when paused.
 * With two or more open, both cases use alpha_in and alpha_out.
 */
package com.cytavel.middle.poi_bundle.search.presenter

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.ph_car_middle_bundle.flutter.PuHuiFlutterActivity
import com.cytavel.middle.poi_bundle.search.view.SearchAddrMapActivity

class PoiActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    @JvmField
    var poiActivities: MutableList<Activity> = mutableListOf()
    override fun onActivityPaused(activity: Activity) {
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            // 如果还有地点选择界面
            if (poiActivities.size > 1) {
                activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
            }
            // 地点选择起始界面，向底部退出
            else {
                activity.overridePendingTransition(R.anim.alpha_in, R.anim.translate_bottom)
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            poiActivities.remove(activity)
        }
    }

    /**
     * 地点模块界面创建时设置进场动画：首个界面使用 translate_top，后续界面使用透明渐变。
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            poiActivities.add(activity)
        }
        // The add above runs first, so the first page sees a size of 1 and gets translate_top. A
        // second page created on top sees 2 and fades in instead.
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            if (poiActivities.size > 1) {
                activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
            } else {
                activity.overridePendingTransition(R.anim.translate_top, R.anim.alpha_out)
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }
}
