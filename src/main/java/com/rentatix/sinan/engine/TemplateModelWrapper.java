/*
 * Wraps a template's raw JSON and derives from it a template key and the bean class used to parse
 * it. The key is parsed lazily from the JSON and cached in templateKey. getModelClass maps that
 * key to one of five bean classes, and validate calls both, so a malformed model or unknown key
 * surfaces as an SNException with code -3.
 */
package com.rentatix.sinan.engine;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonSyntaxException;
import com.rentatix.sinan.entity.servicesurvey.SNSurveyTemplateBean;
import com.rentatix.sinan.view.outlink.model.SNOutLinkBean;
import com.rentatix.sinan.view.pointsurvey.model.SNPointSurveyBean;
import com.rentatix.sinan.view.problemcheck.model.SNProblemCheckBean;
import com.rentatix.sinan.view.useguide.model.SNUseGuideBean;

public class TemplateModelWrapper {
    public String modelJson;

    public String templateKey;

    public Class modelClass;

    public TemplateModelWrapper(String modelJson) {
        this.modelJson = modelJson;
    }

    /**
     * Parses the whole JSON into the given class, whatever the template key is.
     */
    public <T> T fromJson(Class<T> clazz) {
        return GsonUtils.fromJson(modelJson, clazz);
    }

    public String getModelJson() {
        return modelJson;
    }

    @NonNull
    public String getTemplateKey() throws SNException  {
        // Parsed once and then cached; a value assigned to the public field beforehand skips
        // parsing.
        if (templateKey == null) {
            try {
                SNTemplateBaseBean baseBeanModel = GsonUtils.fromJson(modelJson, SNTemplateBaseBean.class);
                templateKey = baseBeanModel == null ? null : baseBeanModel.getTemplateKey();
            } catch (JsonSyntaxException e) {
                throw new SNException(-3, "template model json错误 ，json为" + modelJson);
            }
        }
        // Also covers JSON that parses but carries no key; the message includes the raw JSON.
        if (templateKey == null) {
            throw new SNException(-3, "template model json错误 ，json为" + modelJson);
        }
        return templateKey;
    }

    public Class getModelClass() throws SNException {
        @NonNull String templateKey = getTemplateKey();
        // Stores the chosen class in modelClass as well as returning it; the key must match
        // exactly, e.g. "point_survey_template" gives SNPointSurveyBean.
        switch (templateKey) {
            case "nps_link_template":
                modelClass = SNOutLinkBean.class;
                break;
            case "service_survey_template":
                modelClass = SNSurveyTemplateBean.class;
                break;
            case "point_survey_template":
                modelClass = SNPointSurveyBean.class;
                break;
            case "operation_guid_template":
                modelClass = SNUseGuideBean.class;
                break;
            case "problem_check_template":
                modelClass = SNProblemCheckBean.class;
                break;
            default:
                throw new SNException(-3, "unknow modelType = " + templateKey);
        }
        return modelClass;
    }

    public void validate() throws SNException {
        // Throws on an unknown key as well as on a missing one.
        getModelClass();
        getTemplateKey();
    }
}
