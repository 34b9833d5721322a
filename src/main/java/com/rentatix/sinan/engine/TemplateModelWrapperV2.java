/*
 * Holds a template's model as a map and prepares what is needed to show it: the template key, a
 * config key built from that key and the pop rule, the show type, and the content fetched from
 * configuration. prepareTemplate serializes the map into modelJson and calls loadTemplateDsl. That
 * method resolves the key, builds the config key, reads the "sinan_template_dsl_config" object
 * from the "Platform" config client, and asks it for the entry under dslKey; the callback it
 * receives fills showType and dslContent. A failure at any of these steps surfaces as an
 * SNException with code -3.
 */
package com.rentatix.sinan.engine;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ExtensionsKt;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class TemplateModelWrapperV2 {
    // 原始的modelMap
    public HashMap<String, Object> modelMap;
    // 原始的modelString
    public String modelJson;
    // 模板的标识
    public String templateKey;
    // 模板标识加上打开方式组成的 dsl 配置 key
    public String dslKey;
    // 展示的 dsl 内容
    public String dslContent;

    /**
     * Stays NULL until the getTemplateDsl callback sets it.
     */
    public ShowTypeEnum showType = ShowTypeEnum.NULL;

    public enum ShowTypeEnum {
        NULL,
        INLINE,
        POP
    }

    public TemplateModelWrapperV2(HashMap<String, Object> modelMap) {
        this.modelMap = modelMap;
    }

    public String getDslContent() {
        return dslContent;
    }

    public HashMap<String, Object> getModelMap() {
        return modelMap;
    }

    public ShowTypeEnum getShowType() {
        return showType;
    }

    public String buildDslKey() throws SNException {
        // Requires resolveTemplateKey to have set templateKey first.
        if (modelMap == null || TextUtils.isEmpty(templateKey)) {
            throw new SNException(-3, "templateKey == null");
        }
        Object popRuleObj = modelMap.get("popRule");
        // When popRule is missing or not a map, dslKey keeps its previous value, which is null on
        // a fresh wrapper, and loadTemplateDsl then rejects it.
        if (popRuleObj instanceof HashMap) {
            HashMap popRules = (HashMap) popRuleObj;
            String popType = (String) popRules.get("interactiveMethod");
            // For example, templateKey "point_survey_template" with interactiveMethod "POP" gives
            // "point_survey_template_POP", and with no method it gives
            // "point_survey_template_FLOAT_OPENING".
            if (TextUtils.isEmpty(popType)) {
                this.dslKey = templateKey + "_FLOAT_OPENING";
            } else {
                this.dslKey = templateKey + "_" + popType;
            }
        }
        return dslKey;
    }

    /**
     * 获取key 模板的Key
     */
    @SuppressWarnings("SuspiciousMethodCalls")
    public String resolveTemplateKey() throws SNException {
        if (modelMap == null) {
            throw new SNException(-3, "snTemplateBaseBeanV2 == null");
        }
        // A missing or non-string value leaves templateKey unchanged rather than clearing it.
        if (modelMap.get("templateKey") instanceof String) {
            this.templateKey = (String) modelMap.get("templateKey");
        }
        return templateKey;
    }

    public void prepareTemplate(Context context) throws SNException {
        // Serialized before loading, so modelJson reflects the map even if loading throws.
        this.modelJson = GsonUtils.toJson(modelMap);
        loadTemplateDsl(context);
    }

    public final void loadTemplateDsl(Context context) throws SNException {
        resolveTemplateKey();
        buildDslKey();
        SNTemplateDslConfigModel dslConfig = null;
        try {
            dslConfig = ExtensionsKt.getConfigObject(ConfigCenterManager.getInstance().getClient("Platform"),
                    "sinan_template_dsl_config",
                    SNTemplateDslConfigModel.class);
        } catch (Exception e) {
            // Any failure while fetching or converting the config is rethrown with its message
            // under code -3.
            throw new SNException(-3, e.getMessage());
        }
        if (dslConfig == null || dslKey == null) {
            throw new SNException(-3, "sinan_template_dsl_config == null");
        }
        dslConfig.getTemplateDsl(context, dslKey, new Function2<String, String, Unit>() {
            @Override
            public Unit invoke(String type, String styleUrl) {
                // An empty type means NULL, exactly "POP" means POP, and any other value means
                // INLINE; styleUrl becomes the content returned by getDslContent.
                if (TextUtils.isEmpty(type)) {
                    showType = ShowTypeEnum.NULL;
                } else if ("POP".equals(type)) {
                    showType = ShowTypeEnum.POP;
                } else {
                    showType =  ShowTypeEnum.INLINE;
                }
                dslContent = styleUrl;
                return null;
            }
        });
    }
}
