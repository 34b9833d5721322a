package com.cytavel.hiubt.event;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class BasePointUbtEvent extends BaseUbtEvent {
    private final String pointId;

    public BasePointUbtEvent(String pointId, String categoryId) {
        super("point", categoryId);
        this.pointId = pointId;
    }

    public String getPointId() {
        return pointId;
    }

    @Override
    public BasePointUbtEvent putBusinessInfo(String key, Object value) {
        super.putBusinessInfo(key, value);
        return this;
    }

    @Override
    public BasePointUbtEvent putAllBusinessInfo(Map<String, ?> info) {
        super.putAllBusinessInfo(info);
        return this;
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("pointId", pointId);
    }
}
