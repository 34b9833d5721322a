package com.cytavel.actionqueue.trigger;

import com.cytavel.actionqueue.ActionQueueManager;

/** Fired once the home screen has finished showing: starts the queued actions. */
public class AfterHomeFinishTrigger {
    public void trigger() {
        ActionQueueManager.getInstance().start();
    }
}
