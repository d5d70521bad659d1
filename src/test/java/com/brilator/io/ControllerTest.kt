/*
 * Checks Controller end to end against one MockWebServer. Each helper enqueues a canned response,
 * then starts the request with a CompletableFuture that doubles as the callback, and blocks up to
 * 30 seconds for whatever the callback completed it with. Success yields the parsed object and
 * failure yields the error text, so each test casts the result to what it expects. Responses and
 * recorded requests queue on the shared server, so a test must consume what it leaves behind.
 */
package com.brilator.io

import com.brilator.base.BaseGenericCallback
import com.brilator.callback.NotificationCountCallback
import com.brilator.interfaceclasses.NotificationCountInterface
import com.brilator.interfaceclasses.NotificationListInterface
import com.brilator.model.NotificationListData
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ControllerTest {
    companion object {
        // RestClient keeps its first base URL for the whole process, so every test shares this server.
        val server = MockWebServer().apply { start() }
        /**
         * The URL ends in a slash, so the relative endpoint paths resolve under the server root.
         */
        val url = server.url("/").toString()
    }

    /** Completes with the count result or the error text. */
    class CountResult : CompletableFuture<Any>(), NotificationCountInterface {
        override fun onSuccessGetNotificationCount(notificationCountData: NotificationCountCallback) { complete(notificationCountData) }
        override fun onErrorGetNotificationCount(apiErrorCallback: APIErrorCallback) { complete(apiErrorCallback.getError()) }
    }

    class ListResult : CompletableFuture<Any>(), NotificationListInterface {
        override fun onSuccessGetNotificationList(notificationListData: BaseGenericCallback<List<NotificationListData>>) { complete(notificationListData) }
        override fun onErrorGetNotificationList(apiErrorCallback: APIErrorCallback) { complete(apiErrorCallback.getError()) }
    }

    /**
     * The enqueued response serves the next request that reaches the server, which this call then
     * makes.
     */
    private fun count(response: MockResponse): Any {
        server.enqueue(response)
        val result = CountResult()
        Controller.getNotificationCount(url, Config.APPID, "imei-1", result)
        return result.get(30, TimeUnit.SECONDS)
    }

    private fun list(response: MockResponse): Any {
        server.enqueue(response)
        val result = ListResult()
        Controller.getNotificationList(url, Config.APPID, "imei-1", "2", "1", result)
        return result.get(30, TimeUnit.SECONDS)
    }

    @Test
    fun countReachesTheCaller() {
        // Sets the token that this test expects to see in the Bearer header.
        Controller.api = "app-token"
        val data = count(MockResponse().setBody("""{"status":true,"total":3}""")) as NotificationCountCallback
        assertEquals(3, data.total)
        assertEquals(true, data.status)
        val request = server.takeRequest()
        assertEquals("/notification/count", request.path)
        // Fields are encoded in the order that ApiInterface declares them.
        assertEquals("app_id=121&imei_id=imei-1", request.body.readUtf8())
        assertEquals("Bearer app-token", request.getHeader("Authorization"))
    }

    @Test
    fun listPageReachesTheCaller() {
        val body = """{"status":true,"data":[{"id":7,"title":"Hi","message":"Sale","date":"2026-12-01T10:00:00+0000"}]}"""
        @Suppress("UNCHECKED_CAST")
        val page = list(MockResponse().setBody(body)) as BaseGenericCallback<List<NotificationListData>>
        val item = page.data!!.single()
        assertEquals(listOf(7, "Hi", "Sale"), listOf(item.id, item.title, item.message))
        // Parsing the date with its +0000 offset must yield this epoch millisecond value.
        assertEquals(1796119200000L, item.date!!.time)
        val request = server.takeRequest()
        assertEquals("/notification/list", request.path)
        assertEquals("app_id=121&imei_id=imei-1&limit=2&page=1", request.body.readUtf8())
    }

    @Test
    fun errorsReachTheCallerAsText() {
        // For these codes the caller gets the bare status code as text.
        for (code in listOf(404, 401, 500)) {
            assertEquals("$code", count(MockResponse().setResponseCode(code)))
        }
        // A 403 body that parses as JSON hands over its error field, and one that does not is
        // prefixed with "Error: ".
        assertEquals("Unknown app", count(MockResponse().setResponseCode(403).setBody("""{"error":"Unknown app"}""")))
        assertEquals("Error: Forbidden", count(MockResponse().setResponseCode(403).setBody("Forbidden")))
        // Other codes fall back to a generic message naming the code, and this holds for the list
        // endpoint too.
        assertEquals("Error 502 : There is a problem.", count(MockResponse().setResponseCode(502)))
        assertEquals("Error 418 : There is a problem.", list(MockResponse().setResponseCode(418)))
        // Cutting the connection mid-body makes the call fail outright, and the caller receives
        // the exception message.
        val failure = count(MockResponse().setBody("""{"status":true,"total":3}""").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY)) as String
        assertTrue(failure, failure.startsWith("unexpected end of stream"))
        // Leave no recorded request behind for the tests that read theirs
        while (server.takeRequest(0, TimeUnit.SECONDS) != null) Unit
    }

    @Test
    fun headersAreSetAndTokenIsMasked() {
        server.enqueue(MockResponse().setBody("""{"status":true,"total":0}"""))
        // Calls RestClient directly and synchronously with a null device id, bypassing Controller.
        RestClient.getClient(url, "secret").getNotificationCount(Config.APPID, null).execute()
        val request = server.takeRequest()
        assertEquals("Bearer secret", request.getHeader("Authorization"))
        assertEquals("application/json", request.getHeader("Accept"))
        assertEquals("android", request.getHeader("User-Agent"))
        val logs = ShadowLog.getLogs().map { it.msg }
        // The logged request must show the Authorization value masked, and no log line may contain
        // the raw token.
        assertTrue(logs.contains("Authorization=>██"))
        assertTrue(logs.toString(), logs.none { it.contains("secret") })
    }
}
