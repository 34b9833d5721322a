/*
 * String helpers for H5 addresses: one builds an entry URL from host, module and the current H5
 * environment name, the other appends query parameters to a URL.
 */
package com.cytavel.userbundle.environment;

import android.text.TextUtils;

import java.util.Map;

public class UserH5EnvHelper {

    /**
     * Needs UserComponent.setEnvTag to have run first, since the environment is read through it.
     * With host "h/", module "m" and env "fat" the result is "h/m/fat/latest/index.html"; an empty
     * env name drops the extra slash, giving "h/m/latest/index.html".
     */
    public static String buildH5Url(String host, String module) {
        String prefix = "/";
        if (TextUtils.isEmpty(UserComponent.getInstance().getServerEnvironment().getH5Environment().getEnvName())) {
            prefix = "";
        }
        return host
               + module
               + "/"
               + UserComponent.getInstance().getServerEnvironment().getH5Environment().getEnvName()
               + prefix
               + "latest/index.html";
    }

    public static String appendParams(String originUrl, Map<String, String> params) {
        // An empty or null URL gives an empty string; null params return the URL unchanged.
        if (TextUtils.isEmpty(originUrl)) {
            return "";
        }
        if (params != null) {
            StringBuilder paramsBuilder = new StringBuilder();
            // An existing '?' in the URL means every pair, including the first, is joined with
            // '&'; keys and values are appended without encoding.
            boolean hasParam = originUrl.contains("?");
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (!hasParam) {
                    paramsBuilder.append("?");
                    hasParam = true;
                } else {
                    paramsBuilder.append("&");
                }
                paramsBuilder.append(param.getKey())
                        .append("=")
                        .append(param.getValue());
            }
            return originUrl + paramsBuilder.toString();
        }
        return originUrl;
    }
}
