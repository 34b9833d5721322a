package com.cytavel.poi.business.search.ui.pageEvent

import com.cytavel.mvi.core.PageEventDispatcher

/** The search page's dispatcher, shared by the activity and its fragments. */
class HLPHPOISearchMainPageEventDispatcher : PageEventDispatcher<HLPHPOISearchMainPageEvent>()
