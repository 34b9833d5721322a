// Stand-in for the mini-program map component (ariver commonability map, not served): only what
// this project calls, over the AMap stand-in.
package com.alibaba.ariver.commonability.map;

import com.alibaba.ariver.commonability.map.google.IGoogleEmbedMapService;
import com.alibaba.ariver.kernel.common.RVProxy;

/** The map component's optional services, as the host registers them with RVProxy. */
public enum MapProxyPool {
    INSTANCE;

    public final Holder<IGoogleEmbedMapService> googleEmbedMapService = new Holder<>(IGoogleEmbedMapService.class);

    public static final class Holder<T> {
        private final Class<T> clazz;

        Holder(Class<T> clazz) {
            this.clazz = clazz;
        }

        public T get() {
            return RVProxy.get(clazz, true);
        }
    }
}
