/*
 * Keeps one state controller per node id and routes menu action state changes to it. A controller
 * is created only by registerStateListener, so setActionOn, setActionOff, removeAction and
 * getCurrentState do nothing, or return null, for a node that never registered a listener. The
 * state-changing calls check their arguments on the caller's thread and then post the work to the
 * main thread. destroy and onFinalized drop controllers, and only destroy also calls the
 * controller's own destroy.
 */
package com.mpaas.mriver.integration.view.menu.state;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.service.TinyAppInnerProxy;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class TinyAppActionStateExtension implements TinyAppActionStatePoint {

  private static final String TAG = "TinyAppActionStateExtension";

  /**
   * One controller per node id. The map is concurrent because setActionOn, setActionOff and
   * removeAction read it on the main thread, while the other methods read it on their caller's
   * thread.
   */
  private final Map<Long, TinyAppActionStateController> mControllerMap = new ConcurrentHashMap<>();

  @Override
  public void onInitialized() {

  }

  @Override
  public void onFinalized() {
    // Clears the map without calling destroy on each controller, unlike destroy(Node).
    mControllerMap.clear();
  }

  @Override
  public void destroy(Node node) {
    if(node == null){
      return;
    }

    // Removing first means a runnable posted earlier that runs after this finds no controller and
    // does nothing.
    TinyAppActionStateController controller = mControllerMap.remove(node.getNodeId());
    if(controller != null){
      controller.destroy();
    }
  }

  @Override
  public void registerStateListener(Node node, TinyAppActionStateListener listener) {
    if(listener == null || node == null){
      return;
    }

    // The first listener for a node id creates its controller; later listeners for the same id are
    // added to that same controller.
    TinyAppActionStateController controller = mControllerMap.get(node.getNodeId());
    if(controller == null){
      controller = new TinyAppActionStateController();
      mControllerMap.put(node.getNodeId(), controller);
    }

    controller.registerListener(listener);
  }

  @Override
  public TinyAppActionState getCurrentState(Node node)  {
    if(node == null){
      return null;
    }

    TinyAppActionStateController controller = mControllerMap.get(node.getNodeId());
    if(controller != null){
      return controller.getCurrentState();
    }

    return null;
  }

  @Override
  public void setActionOn(Node node, String type) {
    // Delegates with an empty subType, so the controller receives "" rather than null.
    setActionOn(node, type, "");
  }

  @Override
  public void setActionOff(Node node, String type) {
    setActionOff(node, type, "");
  }

  @Override
  public void setActionOn(Node page, String type, String subType) {
    // A null node or an empty type is ignored before anything is posted.
    if(page == null || TextUtils.isEmpty(type)){
      return;
    }


    // Only a Page whose app the inner-app proxy reports as inner is skipped; any other Node, or a
    // missing proxy, falls through to the update. setActionOff and removeAction have no such
    // check, so turning a state off still reaches inner apps.
    TinyAppInnerProxy innerProxy = RVProxy.get(TinyAppInnerProxy.class);
    if (innerProxy != null && page instanceof Page) {
        if (((Page) page).getApp() != null && innerProxy.isInner(((Page) page).getApp())) {
            RVLogger.d(TAG, "inner app not show flash icon");
            return;
        }
    }

      final String action = type;
      // Turning on and off are posted to the main thread. The controller lookup happens when the
      // runnable runs, so a destroy before then drops the update.
      ExecutorUtils.runOnMain(new Runnable() {
          @Override
          public void run() {
              TinyAppActionStateController controller = mControllerMap.get(page.getNodeId());
              if (controller != null) {
                  controller.setStateOn(action, subType);
              }
          }
      });
  }

  @Override
  public void setActionOff(Node node, String type, String subType) {
    if(node == null || TextUtils.isEmpty(type)){
      return;
    }

    ExecutorUtils.runOnMain(new Runnable() {
      @Override
      public void run() {
        TinyAppActionStateController controller = mControllerMap.get(node.getNodeId());
        if(controller != null){
          controller.setStateOff(type, subType);
        }
      }
    });
  }

  @Override
  public void removeAction(Node node, String type) {
    if(node == null || TextUtils.isEmpty(type)){
      return;
    }

    ExecutorUtils.runOnMain(new Runnable() {
      @Override
      public void run() {
        TinyAppActionStateController controller = mControllerMap.get(node.getNodeId());
        if(controller != null){
          // Only the type is passed here; removal has no subType form.
          controller.removeAction(type);
        }
      }
    });
  }
}
