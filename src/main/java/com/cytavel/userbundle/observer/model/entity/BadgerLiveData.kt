package com.cytavel.userbundle.observer.model.entity

import androidx.lifecycle.MutableLiveData

/**
 * The count the app icon's badge shows (unread messages).
 */
class BadgerLiveData private constructor() : MutableLiveData<Int>() {
    companion object {
        private val instance = BadgerLiveData()

        @JvmStatic
        fun getInstance(): BadgerLiveData = instance
    }
}
