package com.cytavel.platform.library.i18n;

import com.cytavel.platform.library.i18n.api.I18nClient;
import com.cytavel.platform.library.i18n.api.I18nScope;
import com.cytavel.platform.library.i18n.core.NoOpI18nClient;
import com.cytavel.platform.library.i18n.core.SnapshotI18nClient;

/**
 * 进程级 I18nClient 全局入口。
 *
 * <p>业务代码通过 {@link #getInstance()} 取用，
 * 由宿主在 {@code Application#attachBaseContext} 中调一次 {@link #install(I18nConfig)} 安装。
 */
public final class I18nRuntime {

    private I18nRuntime() {
    }

    /**
     * 当前进程共用的 client。未安装前为单例 {@link NoOpI18nClient#INSTANCE}。
     */
    public static volatile I18nClient instance = NoOpI18nClient.INSTANCE;

    /**
     * 安装进程共用 client。只能调用一次，之后不可覆盖。
     *
     * @param config 配置
     * @return 安装的 client，等于 {@link #getInstance()}
     * @throws IllegalArgumentException config 为 null
     * @throws IllegalStateException 已安装（重复安装）
     */
    public static synchronized I18nClient install(I18nConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config 不能为空");
        }
        // The NoOp singleton doubles as the not-installed marker; any other value means install
        // already ran.
        if (instance != NoOpI18nClient.INSTANCE) {
            throw new IllegalStateException("I18nRuntime 已安装，不支持重复安装；请在 Application#attachBaseContext 只调用一次");
        }
        // The client is fully built before the volatile write, so readers see either NoOp or a
        // complete client.
        SnapshotI18nClient client = new SnapshotI18nClient(config);
        instance = client;
        return client;
    }

    /**
     * 获取当前进程共用的 client。未安装时提示一次并返回 {@link NoOpI18nClient}
     */
    public static I18nClient getInstance() {
        // Read the volatile field once so the check and the returned value agree.
        I18nClient current = instance;
        if (current == NoOpI18nClient.INSTANCE) {
            NoOpI18nClient.warnOnce();
        }
        return current;
    }

    /**
     * 围绕当前共用 client 获取带命名空间的视图
     */
    public static I18nScope scope(String namespace) {
        return getInstance().scope(namespace);
    }
}
