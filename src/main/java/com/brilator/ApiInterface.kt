/*
 * Declares two form-encoded POST endpoints as Retrofit calls. The count call takes the app id and
 * an optional device id, and the list call also takes page size and page number as strings. Each
 * returns a Call that the caller must enqueue or execute.
 */
package com.brilator

import com.brilator.base.BaseGenericCallback
import com.brilator.callback.NotificationCountCallback
import com.brilator.model.NotificationListData
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The app's notification API; RestClient builds it, Controller calls it.
 */
interface ApiInterface {
    @FormUrlEncoded
    @POST("notification/count")
    fun getNotificationCount(@Field("app_id") appId: String, @Field("imei_id") imeiId: String?): Call<NotificationCountCallback>

    @FormUrlEncoded
    @POST("notification/list")
    fun getNotificationList(@Field("app_id") appId: String, @Field("imei_id") imeiId: String, @Field("limit") limit: String, @Field("page") page: String): Call<BaseGenericCallback<List<NotificationListData>>>
}
