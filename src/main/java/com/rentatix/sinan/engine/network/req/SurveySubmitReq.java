package com.rentatix.sinan.engine.network.req;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/**
 * An answered survey.
 */
@ActionValue("compass.survey.submit")
public class SurveySubmitReq extends BaseApiModel {
    private String surveyGuid;
    private String optionGuid;
    private String tagList;
    private int score;
    private String extra;
    private String templateKey;

    public void setSurveyGuid(String surveyGuid) {
        this.surveyGuid = surveyGuid;
    }

    public void setOptionGuid(String optionGuid) {
        this.optionGuid = optionGuid;
    }

    public void setTagList(String tagList) {
        this.tagList = tagList;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setTemplateKey(String templateKey) {
        this.templateKey = templateKey;
    }
}
