/*
 * Holds start-up configuration: client info, guide and tab lists, a default tab index, display
 * flags and several position entries. Unknown JSON fields are ignored, Lombok generates most
 * accessors, and the class is Serializable.
 */
package com.cytavel.atlas.business.splash.model.entity;

import com.cytavel.bundlelibrary.model.Model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class InitConfigData implements Serializable {

    private InitClientResultNew clientInfoNew;
    private List<Model> guideInfo;
    private Model versionInfo;
    private Model posInfo;//通用定位
    private Model evPosInfo;
    private Model taxiPosInfo;//打车定位
    private Model endPosInfo;//通用定位end pos
    private Model evEndPosInfo;
    private Model pCenterPosInfo;
    private List<Model> tabs;
    private int defaultTab;
    private boolean showLiveCircle;
    private boolean existOrder;
    private boolean showDiscoverTab;//是否显示发现tab

    public Model getpCenterPosInfo() {
        return pCenterPosInfo;
    }

    public void setpCenterPosInfo(Model pCenterPosInfo) {
        this.pCenterPosInfo = pCenterPosInfo;
    }
}
