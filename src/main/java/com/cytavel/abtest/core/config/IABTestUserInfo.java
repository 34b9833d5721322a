package com.cytavel.abtest.core.config;

public interface IABTestUserInfo {
    String getUserGuid();

    String getUserNewId();
}
