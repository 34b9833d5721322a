/*
 * Registers one JavaScript-callable method under the service name "MarketingUbtEvent". It turns
 * tracking calls from a web page into calls on the host object. The call's model is parsed as
 * JSON, and its "extraBusinessInfo" object is flattened into a string map. The "method" field then
 * picks an expose event or a click event. The host object must implement the behavior interface,
 * because it is cast to it. No reply is ever sent back to the page.
 */
package com.cytavel.advertbundle.hybrid.service;

import com.carkey.hybrid.BaseHybridService;
import com.carkey.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior;
import com.cytavel.bundlelibrary.model.Model;
import com.cytavel.publicbundle.utils.JsonUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

@HybridService(name = "MarketingUbtEvent")
public class HybridAdvertService extends BaseHybridService {

    /**
     * The cast throws ClassCastException when the host object is of another type; the catch in
     * marketingCallAPPUbt absorbs that.
     */
    public final HybridAdvertBehavior getAdvertBehavior() {
        return (HybridAdvertBehavior) getHost().getHostObject();
    }

    @HybridMethod
    public void marketingCallAPPUbt(final JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            String method = jsonObject.getString("method");
            JSONObject extraData = jsonObject.getJSONObject("extraBusinessInfo");
            Model model = JsonUtils.fromJson(extraData.toString(), Model.class);
            // The map stays null when the parsed model is null or empty, so the behavior gets null
            // rather than an empty map. Entries with null values are dropped, and every other
            // value is stored as its toString().
            HashMap<String, String> map = null;
            if (model != null && model.size() > 0) {
                map = new HashMap<>();
                Iterator iterator = model.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Object value = model.get(key);
                    if (value != null) {
                        map.put(key, value.toString());
                    }
                }
            }
            // Any other "method" value is ignored, and no event is raised.
            if ("moduleExpose".equals(method)) {
                //曝光
                getAdvertBehavior().onModelExposeEvent(map);
            } else if ("clickButton".equals(method)) {
                //点击
                getAdvertBehavior().onClickBtnEvent(map);
            }
        } catch (Exception e) {
            // Any failure ends here with nothing reported to the page, for example a missing
            // "method" or "extraBusinessInfo" key, or a model that is not JSON.
            e.fillInStackTrace();
        }
    }
}
