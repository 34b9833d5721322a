package com.cytavel.sparrow_gateway.bases;

import com.cytavel.sparrow_gateway.entity.ServiceEntity;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A sparrow service: answers a call with {"code":0,"data":...} or {"code":..., "msg":...}.
 */
public class BaseSparrowService {
    private static final Gson GSON = new Gson();

    public void onSuccess(ServiceEntity entity, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("data", data);
        entity.getCallback().onCallback(GSON.toJson(answer));
    }

    public void onFail(ServiceEntity entity, int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        entity.getCallback().onCallback(GSON.toJson(answer));
    }
}
