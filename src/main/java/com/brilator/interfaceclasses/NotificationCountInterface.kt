/*
 * Callback pair that Controller.getNotificationCount calls once per request: the parsed count on
 * success, an APIErrorCallback otherwise.
 */
package com.brilator.interfaceclasses

import com.brilator.callback.NotificationCountCallback
import com.brilator.io.APIErrorCallback

interface NotificationCountInterface {
    fun onSuccessGetNotificationCount(notificationCountData: NotificationCountCallback)
    fun onErrorGetNotificationCount(apiErrorCallback: APIErrorCallback)
}
