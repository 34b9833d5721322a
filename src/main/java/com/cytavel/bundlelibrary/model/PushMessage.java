package com.cytavel.bundlelibrary.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

/**
 * A push message as the server sends it: its type, and the body whose shape the type decides
 * (each message class names its body type).
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushMessage<T> {
    private String type;
    private T data;
}
