/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 */
package com.alibaba.ariver.kernel.common.storage;

public interface KVStorageProxy {
    void clear(String group);

    String getString(String group, String key);

    void putString(String group, String key, String value);

    void remove(String group, String key);
}
