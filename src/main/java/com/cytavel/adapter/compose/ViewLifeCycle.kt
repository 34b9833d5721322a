package com.cytavel.adapter.compose

/**
 * Marks a compose unit whose host hands on its lifecycle (onCreate, onResume, onPause, onStop,
 * onDestroy); each unit declares those calls itself.
 */
interface ViewLifeCycle
