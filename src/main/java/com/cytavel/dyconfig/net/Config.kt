/*
 * Maps each environment key (fat, uat, pre, pro) to the base URL of the config API.
 */
package com.cytavel.dyconfig.net

object Config {
    val baseUrls: Map<String, String> = mapOf(
        "fat" to "https://fat-abapi.dyconfig.example/api",
        "uat" to "https://uat-abapi.dyconfig.example/api",
        "pre" to "https://pre-abapi.dyconfig.example/api",
        "pro" to "https://abapi.dyconfig.example/api"
    )
}
