package com.cytavel.bundlelibrary.util;

/**
 * Hands a value back to the caller.
 */
public interface IGetter<T> {

    void get(T value);
}
