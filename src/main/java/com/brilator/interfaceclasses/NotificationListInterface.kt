/*
 * Callback pair that Controller.getNotificationList calls once per request, handing over the
 * wrapped notification list or an APIErrorCallback.
 */
package com.brilator.interfaceclasses

import com.brilator.base.BaseGenericCallback
import com.brilator.io.APIErrorCallback
import com.brilator.model.NotificationListData

interface NotificationListInterface {
    fun onSuccessGetNotificationList(notificationListData: BaseGenericCallback<List<NotificationListData>>)
    fun onErrorGetNotificationList(apiErrorCallback: APIErrorCallback)
}
