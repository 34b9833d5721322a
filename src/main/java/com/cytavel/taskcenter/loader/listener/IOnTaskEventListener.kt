package com.cytavel.taskcenter.loader.listener

/**
 * The caller's listener for the events of a task centre component.
 */
interface IOnTaskEventListener
