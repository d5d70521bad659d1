/*
 * Carries one nullable error string that stays null until it is set or parsed.
 */
package com.brilator.io

/**
 * Error text handed to the caller; Gson fills error from a 403 body.
 */
class APIErrorCallback {
    private var error:String ?=null

    fun getError():String? = error

    fun setError(error:String) {
        this.error = error
    }
}
