package com.cytavel.mapbundle.overlay.callback;

import com.amap.api.services.route.Path;

/**
 * 路线检索结果的处理：拦截结果，换算距离（米）与时长
 */
public interface RouteCallback<Result> {
    boolean onInterceptResult(Result result, int rCode);

    int getDistance(Path path);

    long getDuration(Path path);

    long getDuration(Path path, int timeUtil);
}
