/*
 * Installs the i18n runtime and then registers three asset-based text bundles with it. init builds
 * the runtime config with simplified Chinese as both default and fallback locale, Android
 * resources as the text provider behind the bundles, and a monitor. loadAllAssets gets its client
 * from I18nRuntime.getInstance(), so it relies on the runtime that init installs. loadAssetsAsync
 * runs that load on the calling thread when the runtime already reports ready, and on a new
 * background thread otherwise. Each source catches its own failure, so one broken bundle does not
 * stop the others from loading.
 */
package com.cytavel.atlas.application.i18n;

import android.content.Context;
import android.util.Log;

import com.cytavel.platform.library.i18n.I18nConfig;
import com.cytavel.platform.library.i18n.I18nRuntime;
import com.cytavel.platform.library.i18n.api.HBLocale;
import com.cytavel.platform.library.i18n.api.I18nClient;
import com.cytavel.platform.library.i18n.provider.AndroidResTextProvider;
import com.cytavel.platform.library.i18n.provider.AssetsTextBundleSource;

/**
 * 多语言配置入口：
 * <p>
 * 1. Android 基础能力提供：Context、HBLocale、原生文本兜底；
 * <p>
 * 2. 多语言 SDK 通过 I18nConfig 接收运行时配置；
 * <p>
 * 3. 外部文案通过文案源 json 注册给 I18nRuntime。
 */
public class HelloI18nConfig {

    public static final String TAG = HelloI18nConfig.class.getName();

    /**
     * Eagerly created singleton; class initialization already makes its creation thread-safe.
     */
    public static final HelloI18nConfig INSTANCE = new HelloI18nConfig();

    public static HelloI18nConfig getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化多语言运行时，默认语言与兜底语言均为简体中文。
     *
     * @param context 应用上下文
     * @param debug   调试开关
     */
    public void init(Context context, boolean debug) {
        // Times only the install call; the duration goes to the error log so it shows at any log
        // level.
        long startGetI18nInstanceTime = System.currentTimeMillis();
        try {
            I18nConfig.Builder builder = new I18nConfig.Builder(context);
            I18nRuntime.install(builder
                    // 默认语言
                    .setDefaultLocale(HBLocale.ZH_HANS_CN)
                    // 兜底语言
                    .setFallbackLocale(HBLocale.ZH_HANS_CN)
                    // 安卓层注册原生资源文本兜底
                    .setTextProvider(new AndroidResTextProvider(context, new HelloResIdResolver()))
                    .setMonitor(new HelloI18nMonitor())
                    .setDebug(debug)
                    .build());
            long endGetI18nInstanceTime = System.currentTimeMillis();
            Log.e(TAG, "==========================: " + (endGetI18nInstanceTime - startGetI18nInstanceTime) + "ms");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 在子线程加载 assets 目录中的多语言资源文件。
     *
     * @param context 用于读取 assets 的上下文
     */
    private void loadAssetsOnThread(Context context) {
        loadAllAssets(context);
    }

    /**
     * Registers the three sources in a fixed order with priorities 0, 1 and 2; a failure in one is
     * logged inside loadAssetSource and does not stop the later ones.
     */
    public final void loadAllAssets(Context context) {
        I18nClient client = I18nRuntime.getInstance();
        // 基础业务文案
        loadAssetSource(context, client, "base-assets", "i18n/base/config.json", 0);
        // 用户模块文案
        loadAssetSource(context, client, "user-assets", "i18n/user/config.json", 1);
        // 租车模块文案
        loadAssetSource(context, client, "rent-assets", "i18n/rent/config.json", 2);
    }

    public final void loadAssetSource(
            Context context,
            I18nClient client,
            String sourceId,
            String assetPath,
            int priority) {
        try {
            AssetsTextBundleSource i18nBundle = new AssetsTextBundleSource(
                    context,
                    sourceId,
                    "",
                    assetPath,
                    1L,
                    priority);
            // A false result means the runtime refused the bundle; this is only logged and nothing
            // is retried.
            boolean accepted = client.loadBundle(i18nBundle);
            if (!accepted) {
                Log.e(TAG, "文案来源被拒绝: " + sourceId);
            }
        } catch (Throwable throwable) {
            // 文案源加载失败时降级，业务文案仍可使用 Android Resources 兜底。
            Log.e(TAG, "文案来源登记失败，该业务线将降级到 Android Resources: " + sourceId, throwable);
        }
    }

    /**
     * 异步或同步加载 assets 文案。
     * <ul>
     *   <li>冷启动：开子线程加载</li>
     *   <li>语言切换后重启：同步加载</li>
     * </ul>
     */
    public void loadAssetsAsync(Context context) {
        // A runtime that is already ready at this point is taken to mean a restart after a
        // language switch, so the texts are loaded before returning.
        if (I18nRuntime.getInstance().isReady()) {
            Log.i(TAG, "检测到语言切换后重启，本次同步加载文案");
            loadAllAssets(context);
            return;
        }
        HelloI18nConfig config = this;
        // The thread runs at priority 4, one below normal, so the asset parsing competes less with
        // startup work.
        Thread thread = new Thread(() -> config.loadAssetsOnThread(context), "app-i18n-assets");
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        thread.start();
    }
}
