// Stand-in for the mini-program map component (ariver commonability map, not served): only what
// this project calls, over the AMap stand-in.
package com.alibaba.ariver.commonability.map.app.bridge;

public interface H5DataCallback<T> {
    void callback(T data);
}
