package com.cytavel.bundlelibrary.model;

/**
 * A message pushed to the app: its type and its body of the kind T.
 */
public class PushMessage<T> {
    protected String type;
    protected T body;

    public String getType() {
        return type;
    }

    public T getBody() {
        return body;
    }
}
