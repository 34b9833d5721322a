package com.cytavel.taskcenter.service.response;

import com.cytavel.taskcenter.ext.ComponentType;

import java.util.Map;

/**
 * The task server's answer: the task, its state, and the DSL card (style url and data) that shows
 * it. The component type is set on the device from the request that asked for it.
 */
public class HBTaskEntity {
    private String taskId;
    private Integer taskStatus;
    private String styleUrl;
    private Map<String, Object> data;
    private String link;
    private transient ComponentType componentType;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Integer getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(Integer taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getStyleUrl() {
        return styleUrl;
    }

    public void setStyleUrl(String styleUrl) {
        this.styleUrl = styleUrl;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public ComponentType getComponentType() {
        return componentType;
    }

    public void setComponentType(ComponentType componentType) {
        this.componentType = componentType;
    }
}
