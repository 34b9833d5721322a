/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The debug console: a page of the console app, shown over the debugged app.
 */
package com.alibaba.ariver.console;

import com.alibaba.ariver.app.api.Page;

public interface ConsoleView {
    Page getPage();
}
