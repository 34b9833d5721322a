package com.cytavel.rent.tabs

import androidx.lifecycle.MutableLiveData

/**
 * Whether the home tabs show the message red point; HomeTabManager follows it into its tab data.
 */
internal object HomePageMsgRedPointManager : MutableLiveData<Boolean>(false)
