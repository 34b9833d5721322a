/*
 * Runs the third-party auth task synchronously as a router-registered background configuration
 * action. Exceptions are not rethrown; each is reported as a platform error event that carries the
 * exception message.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.atlas.application.task.HelloThirdPartyAuthTask;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.sankuai.waimai.router.annotation.RouterService;

@RouterService(interfaces = IActionUpdateConfiguration.class)
public class HelloThirdPartyAuthAction implements IActionUpdateConfiguration {

  @Override
  public void asyncUpdateConfiguration(Context context) {
    try {
      new HelloThirdPartyAuthTask(false).run();
    } catch (Exception e) {
      // The message is attached as returned and may be null when the exception has none.
      BasePointUbtEvent ubtEvent = new BasePointUbtEvent("apmError_user_module_exception", "platform");
      ubtEvent.putBusinessInfo("third_party_errMsg", e.getMessage());
      HiUBT.getInstance().track(ubtEvent);
    }
  }
}
