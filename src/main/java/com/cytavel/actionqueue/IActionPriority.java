package com.cytavel.actionqueue;

/** An action's priority: smaller runs first. */
public interface IActionPriority {
    int priority();
}
