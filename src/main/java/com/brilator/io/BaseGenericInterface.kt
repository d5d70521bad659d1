/*
 * Generic success and error callback pair for responses wrapped in BaseGenericCallback.
 */
package com.brilator.io

import com.brilator.base.BaseGenericCallback

interface BaseGenericInterface {

    fun<T> onSuccess(baseGenericCallback: BaseGenericCallback<T>)

    fun onError(apiErrorCallback: APIErrorCallback)

}
