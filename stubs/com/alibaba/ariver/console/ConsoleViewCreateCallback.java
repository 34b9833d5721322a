/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.console;

public interface ConsoleViewCreateCallback {
    void onConsoleViewCreated(ConsoleView consoleView);
}
