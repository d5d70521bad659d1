/*
 * Drives each request through Controller and blocks on a latch until one of the four callbacks
 * fires or 30 seconds pass. waitFor replaces the shared latch before every call, so the calls run
 * strictly one after another: a count, then two list pages of two items each, then a count for app
 * id 999. Each outcome, success or error, is printed the same way.
 */
package com.brilator.example

import com.brilator.base.BaseGenericCallback
import com.brilator.callback.NotificationCountCallback
import com.brilator.interfaceclasses.NotificationCountInterface
import com.brilator.interfaceclasses.NotificationListInterface
import com.brilator.io.APIErrorCallback
import com.brilator.io.Config
import com.brilator.io.Controller
import com.brilator.model.NotificationListData
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Example, not a test: plays the app's part against the API at -Dapi.url (Config.APP_URL_API when
 * unset) and prints what it receives. Left out of the default test run; the README starts it.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationExample : NotificationCountInterface, NotificationListInterface {
    private val url = System.getProperty("api.url") ?: Config.APP_URL_API
    private val device = "356938035643809"
    /**
     * The latch is reassigned per request, and every callback counts it down, so the waiting
     * thread resumes on success and on error alike.
     */
    private var done = CountDownLatch(1)

    override fun onSuccessGetNotificationCount(notificationCountData: NotificationCountCallback) {
        println("count: ${notificationCountData.total} (status ${notificationCountData.status})")
        done.countDown()
    }

    override fun onErrorGetNotificationCount(apiErrorCallback: APIErrorCallback) {
        println("count error: ${apiErrorCallback.getError()}")
        done.countDown()
    }

    override fun onSuccessGetNotificationList(notificationListData: BaseGenericCallback<List<NotificationListData>>) {
        notificationListData.data?.forEach { println("  #${it.id} ${it.date}: ${it.title} - ${it.message}") }
        done.countDown()
    }

    override fun onErrorGetNotificationList(apiErrorCallback: APIErrorCallback) {
        println("list error: ${apiErrorCallback.getError()}")
        done.countDown()
    }

    private fun waitFor(call: () -> Unit) {
        done = CountDownLatch(1)
        call()
        // A timeout returns silently, so a call that never answers just moves the run on after 30
        // seconds.
        done.await(30, TimeUnit.SECONDS)
    }

    @Test
    fun run() {
        waitFor { Controller.getNotificationCount(url, Config.APPID, device, this) }
        for (page in 1..2) {
            println("page $page:")
            // Limit and page are passed as text because the API takes form strings.
            waitFor { Controller.getNotificationList(url, Config.APPID, device, "2", "$page", this) }
        }
        waitFor { Controller.getNotificationCount(url, "999", device, this) }
    }
}
