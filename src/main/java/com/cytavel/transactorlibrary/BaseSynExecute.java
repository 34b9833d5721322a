package com.cytavel.transactorlibrary;

import android.content.Context;
import android.os.Bundle;

/** A named step that runs an action synchronously and returns its result. */
public abstract class BaseSynExecute {
    protected final String name;

    public BaseSynExecute(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract Bundle runSync(Context context, String action, Bundle bundle);
}
