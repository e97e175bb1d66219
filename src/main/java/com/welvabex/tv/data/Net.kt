/*
 * The app's one HTTP client. get and postJson run the request on the IO dispatcher, so callers on
 * the main thread inside coroutines never block it, and give back the status code and body text.
 */
package com.welvabex.tv.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/** Shared OkHttp client (API calls, Coil images and the player's streams). */
object Net {

    data class Response(val code: Int, val body: String)

    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    suspend fun get(url: String): Response = call(Request.Builder().url(url).build())

    suspend fun postJson(url: String, body: String, headers: Map<String, String> = emptyMap()): Response {
        val request = Request.Builder().url(url).post(body.toRequestBody("application/json".toMediaType()))
        headers.forEach { (name, value) -> request.header(name, value) }
        return call(request.build())
    }

    private suspend fun call(request: Request): Response = withContext(Dispatchers.IO) {
        client.newCall(request).execute().use { Response(it.code, it.body?.string().orEmpty()) }
    }
}
