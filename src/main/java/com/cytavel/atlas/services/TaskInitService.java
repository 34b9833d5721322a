/*
 * Runs business setup once the home page has loaded. Unless the static gray flag is set, it starts
 * the hotfix and face-auth configuration updates, then turns A/B test results into startup
 * switches, and finally forces several switches on. Each reader fetches a result for fixed id
 * strings and treats the feature as on only when the returned version id equals one fixed value.
 * It stores that flag through StartupOptGrayTask setters or directly in shared preferences. The
 * gray flag is static state, written by setGrayEnable and read on each load.
 */
package com.cytavel.atlas.services;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.abtest.core.bean.AbTestResult;
import com.cytavel.atlas.application.task.delaytask.FaceAuthAction;
import com.cytavel.atlas.application.task.delaytask.HotFixAction;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService;
import com.sankuai.waimai.router.annotation.RouterService;

import org.jetbrains.annotations.Nullable;

@RouterService(interfaces = {IHomePageLoadService.class})
public class TaskInitService implements IHomePageLoadService {

    // Process-wide and defaults to false, which lets the hotfix and face-auth updates run on every
    // home page load until setGrayEnable(true) is called.
    private static boolean grayEnable = false;

    public static boolean isGrayEnable() {
        return grayEnable;
    }

    private void hotfix(Context context) {
        new HotFixAction().asyncUpdateConfiguration(context);
    }

    private void initFaceAuth(Context context) {
        new FaceAuthAction().asyncUpdateConfiguration(context);
    }

    private void initBusinessTask(@Nullable Context context) {
        // Gray mode only skips these two updates; the A/B readers and the reset below still run.
        if (!grayEnable) {
            hotfix(context);
            initFaceAuth(context);
        }
        // Steps run in sequence on the calling thread, and context, which may be null, is passed
        // unchecked to each one.
        updateOaidCacheABTestValue(context);
        updateUmSwitch(context);
        updateAnnotationLoaderAbTestValue(context);
        resetABTestValue(context);
    }

    private void resetABTestValue(Context context) {
        // Every value here is hardcoded to true, so after each home page load these switches are
        // on whatever any A/B result said.
        SPHandle.getInstance(context)
                .putBoolean(StartupOptGrayTask.Companion.getStartupOptimizeKey(), true);
        SPHandle.getInstance(context)
                .putBoolean(StartupOptGrayTask.Companion.getOpt680Key(), true);
        StartupOptGrayTask.Companion.setStartupOptimizeOn(context, true);
        StartupOptGrayTask.Companion.setHomePreloadOn(context, true);
        StartupOptGrayTask.Companion.setEcoNetworkOptOn(context, true);
    }

    public static void setGrayEnable(boolean grayEnable) {
        TaskInitService.grayEnable = grayEnable;
    }

    @Override
    public void afterHomePageLoad(@Nullable Context context) {
        // Called once per home page load, so the whole sequence repeats on each load.
        initBusinessTask(context);
    }

    /**
     * 控制OAID是否采用独立线程+缓存模式
     */
    private void updateOaidCacheABTestValue(Context context) {
        // A failure in the fetch is caught and printed; the setter is then skipped, leaving the
        // stored OAID switch as it was, and the next steps still run.
        try {
            AbTestResult abTestResult = CytaVelAbTest.getInstance().getAbTestResult(context, "202204191723437956", "202204191723445195", null, null);
            // A null result or any other version id means off. TextUtils.equals is null-safe, so a
            // null version id compared with the literal also gives false.
            boolean isOaidOn = abTestResult != null && (TextUtils.equals(abTestResult.getVersionID(), "202204191723446410"));
            StartupOptGrayTask.Companion.setOaidCacheOn(context, isOaidOn);
            StringBuilder builder = new StringBuilder();
            builder.append("202204191723437956:");
            builder.append(isOaidOn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    /**
     * 控制首页是否采用task模式初始化
     */
    private void updateAppEnvironmentABTestValue(Context context) {
        try {
            // Same pattern as the OAID reader, but for the startup-optimize switch, which
            // resetABTestValue also sets to true.
            AbTestResult abTestResult = CytaVelAbTest.getInstance().getAbTestResult(context, "202204191731335691", "202204191731340169", null, null);
            boolean isStartupOpt = abTestResult != null && (TextUtils.equals(abTestResult.getVersionID(), "202204191731340966"));
            StartupOptGrayTask.Companion.setStartupOptimizeOn(context, isStartupOpt);
            StringBuilder builder = new StringBuilder();
            builder.append("202204191731335691:");
            builder.append(isStartupOpt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    /**
     * 控制首页是否触发接口的预加载
     */
    private void updateHomePreloadABTestValue(Context context) {
        try {
            // Same pattern, feeding the home preload switch, which resetABTestValue also forces
            // on.
            AbTestResult abTestResult = CytaVelAbTest.getInstance().getAbTestResult(context, "202204191733488980", "202204191733493635", null, null);
            boolean isPreloadOn = abTestResult != null && (TextUtils.equals(abTestResult.getVersionID(), "202204191733494327"));
            StartupOptGrayTask.Companion.setHomePreloadOn(context, isPreloadOn);
            StringBuilder builder = new StringBuilder();
            builder.append("202204191733488980:");
            builder.append(isPreloadOn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    /**
     * 控制是否采用新版annotation加载方案
     */
    private void updateAnnotationLoaderAbTestValue(Context context) {
        try {
            AbTestResult abTestResult = CytaVelAbTest.getInstance().getAbTestResult(context, "202203171946273283", "202203171946281369", null, null);
            // Stored straight into preferences under the annotation loader key rather than through
            // a setter; the reset does not touch this key, so the A/B result stands.
            boolean isOn = abTestResult != null && (TextUtils.equals(abTestResult.getVersionID(), "202203171946282312"));
            SPHandle.getInstance(context)
                    .putBoolean(StartupOptGrayTask.Companion.getAnnotationServiceLoaderKey(), isOn);
            StringBuilder builder = new StringBuilder();
            builder.append("annotation加载方案开关:");
            builder.append(isOn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    /**
     * 控制680优化开关
     */
    private void update680OptAbTestValue(Context context) {
        try {
            AbTestResult abTestResult = CytaVelAbTest.getInstance().getAbTestResult(context, "202201111916477789", "202201111916489524", null, null);
            // Writes the same 680 preference key that resetABTestValue sets to true.
            boolean isOn = abTestResult != null && (TextUtils.equals(abTestResult.getVersionID(), "202201111916490220"));
            SPHandle.getInstance(context)
                    .putBoolean(StartupOptGrayTask.Companion.getOpt680Key(), isOn);
            StringBuilder builder = new StringBuilder();
            builder.append("202201111916477789:");
            builder.append(isOn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    /**
     * 控制网络库初始化延迟
     */
    private void updateEcoNetworkOptOn(Context context) {
        try {
            AbTestResult abTestResult = CytaVelAbTest.getInstance().getAbTestResult(context, "202205251041096337", "202205251041102525", null, null);
            // Same pattern for the network switch, which resetABTestValue also forces on.
            boolean isOn = abTestResult != null && (TextUtils.equals(abTestResult.getVersionID(), "202205251041103915"));
            StartupOptGrayTask.Companion.setEcoNetworkOptOn(context, isOn);
            StringBuilder builder = new StringBuilder();
            builder.append("202205251041096337:");
            builder.append(isOn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateUmSwitch(Context context) {
        // This reader has no try/catch, so an exception from the A/B call propagates out of
        // initBusinessTask and skips the annotation reader and the reset that follow it.
        AbTestResult professionalUmTest = CytaVelAbTest.getInstance().getAbTestResult(context, "202309061624092056", "202309061624097929", null, null);
        // The config is stored only when the version args exist and hold a non-empty entry under
        // this key; otherwise the previously stored UM config is left as it was.
        if (professionalUmTest != null && professionalUmTest.getVersionArgs() != null && !TextUtils.isEmpty(professionalUmTest.getVersionArgs().get("um_professional_configJSON"))) {
            String umConfig = professionalUmTest.getVersionArgs().get("um_professional_configJSON");
            if (!TextUtils.isEmpty(umConfig)) {
                StartupOptGrayTask.Companion.setUmConfig(context, umConfig);
            }
        }
    }
}
