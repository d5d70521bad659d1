/*
 * Builds one shared Retrofit ApiInterface on the first getClient call and returns that same
 * instance on every later call. Each call only stores the given token. The header interceptor
 * reads that token when a request runs, so the latest token applies to every request, including
 * ones already queued. The OkHttp client uses 20-second timeouts, logs traffic, adds form, JSON,
 * auth and user-agent headers, and uses Gson for conversion.
 */
package com.brilator.io

import android.util.Log
import com.google.gson.GsonBuilder
import com.brilator.ApiInterface
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit

object RestClient {
    /**
     * Null until the first getClient call; every later baseurl is ignored.
     */
    private var apiInterface: ApiInterface? = null

    var token: String? = null

    fun getClient(baseurl: String, token: String?): ApiInterface {
        RestClient.token = token
        if (apiInterface == null) {
            val interceptor = HttpLoggingInterceptor()
            // Added before the header interceptor, so it logs requests without the headers added
            // below, but logs full response bodies.
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            val httpClient = OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .addInterceptor(object : Interceptor {
                    @Throws(IOException::class)
                    override fun intercept(chain: Interceptor.Chain): Response {
                        // Reads the current token on every request
                        val auth = "Bearer ${RestClient.token}"
                        // header() replaces any header of the same name, and the method and body
                        // are copied unchanged.
                        val original = chain.request()

                        // Request customization: add request headers
                        val requestBuilder = original.newBuilder()
                            .header("Content-Type", "application/x-www-form-urlencoded")
                            .header("Accept", "application/json")
                            .header("Authorization", auth).header("User-Agent","android")
                            .method(original.method, original.body)

                        val request = requestBuilder.build()
                        // Request.toString would print the bearer token, so log only the method and URL
                        Log.d("request", "${request.method} ${request.url}")
                        for (i in 0 until request.headers.size) {
                            // Keep the bearer token out of the log
                            val value = if (request.headers.name(i).equals("Authorization", ignoreCase = true)) "██" else request.headers.value(i)
                            Log.d("Header", request.headers.name(i) + "=>" + value)
                        }
                        val response = chain.proceed(request)
                        // OkHttp's Response.toString gives protocol, code, message and URL, not
                        // the body.
                        Log.d("RESPONSE", response.toString())
                        return response
                    }

                })

            // Date fields in requests and responses use this pattern, seconds and zone offset
            // included.
            val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create()

            val client = httpClient.build()
            val retrofit = Retrofit.Builder()
                .baseUrl(baseurl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            // Cached so every later getClient call skips this setup.
            apiInterface = retrofit.create(ApiInterface::class.java)
        }
        return apiInterface!!
    }
}
