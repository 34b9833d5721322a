/*
 * Runs the client initialisation task synchronously as a router-registered background
 * configuration action. Any exception is reported as a platform error event with its message under
 * "init_client_errMsg" instead of being rethrown.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.sankuai.waimai.router.annotation.RouterService;

@RouterService(interfaces = IActionUpdateConfiguration.class)
public class InitClientAction implements IActionUpdateConfiguration {

  @Override
  public void asyncUpdateConfiguration(Context context) {
    try {
      new InitClientTask(context).run();
    } catch (Exception e) {
      BasePointUbtEvent ubtEvent = new BasePointUbtEvent("apmError_user_module_exception", "platform");
      ubtEvent.putBusinessInfo("init_client_errMsg", e.getMessage());
      HiUBT.getInstance().track(ubtEvent);
    }
  }
}
