/*
 * Runs the two notification requests asynchronously through Retrofit and reports each outcome to
 * the interface the caller passes in, never as a return value. Each method gets the shared client
 * from RestClient with the current api token and enqueues the call. A 2xx response sends its body
 * to the success method. A non-2xx response goes through ErrorUtils.parseError to the error
 * method. A failure with no usable response reaches the error method carrying the exception
 * message.
 */
package com.brilator.io

import com.brilator.base.BaseGenericCallback
import com.brilator.callback.NotificationCountCallback
import com.brilator.interfaceclasses.NotificationCountInterface
import com.brilator.interfaceclasses.NotificationListInterface
import com.brilator.model.NotificationListData
import com.squareup.otto.Produce
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object Controller {
    /**
     * The bearer token that the app sets; passed on every call, so it replaces RestClient.token
     * before each request.
     */
    var api: String? = null

    /**
     * Requests the notification count for appId and imeiId, where imeiId may be null; the answer
     * arrives later on notificationCountInterface.
     */
    @Produce
    fun getNotificationCount(url:String,appId:String,imeiId:String?,notificationCountInterface: NotificationCountInterface) {
        // RestClient builds its client once, so url sets the base URL only on the very first call;
        // here url still reaches ErrorUtils for 403 bodies.
        val rest = RestClient.getClient(url,api)
        val call = rest.getNotificationCount(appId,imeiId)
        call.enqueue(object : Callback<NotificationCountCallback> {
            override fun onResponse(call: Call<NotificationCountCallback>, response: Response<NotificationCountCallback>) {
                if (response.isSuccessful) {
                    notificationCountInterface.onSuccessGetNotificationCount(response.body()!!)

                } else {
                    val err = ErrorUtils.parseError(url, response)
                    notificationCountInterface.onErrorGetNotificationCount(err!!)
                }

            }

            // Retrofit calls this when no HTTP response could be used, such as a timeout or an
            // unreadable body.
            override fun onFailure(call: Call<NotificationCountCallback>, t: Throwable) {
                val apiCallback = APIErrorCallback()
                val errormsg: String? = t.message
                if (errormsg != null) {
                    apiCallback.setError(errormsg)
                } else {
                    // Gives throwables without a message a fixed text, so the caller always
                    // receives some error string.
                    apiCallback.setError("Error:")
                }
                notificationCountInterface.onErrorGetNotificationCount(apiCallback)
            }
        })
    }

    /**
     * Same flow as getNotificationCount, for one page of notifications; imeiId is required here,
     * and limit and page are sent as strings.
     */
    @Produce
    fun getNotificationList(url:String,appId:String,imeiId:String,limit:String,page:String,notificationListInterface: NotificationListInterface) {
        val rest = RestClient.getClient(url,api)
        val call = rest.getNotificationList(appId,imeiId,limit,page)
        call.enqueue(object : Callback<BaseGenericCallback<List<NotificationListData>>> {
            override fun onResponse(call: Call<BaseGenericCallback<List<NotificationListData>>>, response: Response<BaseGenericCallback<List<NotificationListData>>>) {
                if (response.isSuccessful) {
                    notificationListInterface.onSuccessGetNotificationList(response.body()!!)

                } else {
                    val err = ErrorUtils.parseError(url, response)
                    notificationListInterface.onErrorGetNotificationList(err!!)
                }

            }

            override fun onFailure(call: Call<BaseGenericCallback<List<NotificationListData>>>, t: Throwable) {
                val apiCallback = APIErrorCallback()
                val errormsg: String? = t.message
                if (errormsg != null) {
                    apiCallback.setError(errormsg)
                } else {
                    apiCallback.setError("Error:")
                }
                notificationListInterface.onErrorGetNotificationList(apiCallback)
            }
        })

    }

}
