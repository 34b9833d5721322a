/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 */
package com.alibaba.ariver.app.api.ui.loading;

public interface SplashView {
    void exit(Runnable onExit);
}
