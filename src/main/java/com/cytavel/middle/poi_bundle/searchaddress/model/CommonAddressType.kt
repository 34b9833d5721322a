package com.cytavel.middle.poi_bundle.searchaddress.model

/** What a saved address is: home, company, or one of the collected (starred) places. */
enum class CommonAddressType {
    Home, Company, Star
}
