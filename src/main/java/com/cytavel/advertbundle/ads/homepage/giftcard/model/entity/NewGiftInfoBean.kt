package com.cytavel.advertbundle.ads.homepage.giftcard.model.entity

/** The new user's gift answer; nothing in the app reads its fields yet. */
class NewGiftInfoBean
