/*
 * Turns a non-2xx Retrofit response into an APIErrorCallback. Codes 404, 401 and 500 become their
 * number as text. For 403 a one-off Gson converter reads the error body as JSON, and a fixed
 * forbidden message is used if that fails. Any other code gets a generic message that contains the
 * code. Each result is also stored in the shared error field, which every call overwrites.
 */
package com.brilator.io

import com.google.gson.JsonSyntaxException
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException

object ErrorUtils {
    /**
     * Overwritten on every parseError call before being returned.
     */
    private var error: APIErrorCallback? = null

    fun parseError(url: String, response: Response<*>): APIErrorCallback? {
        if (response.code() == 404) {
            val apiErrorCallback = APIErrorCallback()
            apiErrorCallback.setError("404")
            error = apiErrorCallback
        } else if (response.code() == 401) {
            val apiErrorCallback = APIErrorCallback()
            apiErrorCallback.setError("401")
            error = apiErrorCallback
        } else if (response.code() == 500) {
            val apiErrorCallback = APIErrorCallback()
            apiErrorCallback.setError("500")
            error = apiErrorCallback
        } else if (response.code() == 403) {
            // Builds a fresh Retrofit only to obtain a Gson converter; url is passed because the
            // builder requires a base URL.
            val converter: Converter<ResponseBody, APIErrorCallback>? = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .responseBodyConverter(APIErrorCallback::class.java, arrayOfNulls<Annotation>(0))
            if (converter != null) {
                return try {
                    error = converter.convert(response.errorBody())
                    error
                } catch (e: JsonSyntaxException) {
                    val apiErrorCallback = APIErrorCallback()
                    apiErrorCallback.setError("Error: Forbidden")
                    error = apiErrorCallback
                    error
                } catch (e: IOException) {
                    val apiErrorCallback = APIErrorCallback()
                    apiErrorCallback.setError("Error: Forbidden")
                    error = apiErrorCallback
                    error
                }
            } else {
                val apiErrorCallback = APIErrorCallback()
                apiErrorCallback.setError("Error: Forbidden")
                error = apiErrorCallback
                return error
            }
        } else {
            val apiErrorCallback = APIErrorCallback()
            // For example, a 502 gives "Error 502 : There is a problem."
            apiErrorCallback.setError("Error " + response.code() + " : There is a problem.")
            error = apiErrorCallback
        }
        return error
    }
}
