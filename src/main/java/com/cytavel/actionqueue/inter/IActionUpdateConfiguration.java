package com.cytavel.actionqueue.inter;

import android.content.Context;

/** Work a module does once the home screen has finished showing. */
public interface IActionUpdateConfiguration {
    void asyncUpdateConfiguration(Context context);
}
