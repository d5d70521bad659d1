/*
 * App identifier and API base URL as compile-time constants.
 */
package com.brilator.io

object Config {
    const val APPID="121"
    const val APP_URL_API="https://api.example/"
}
