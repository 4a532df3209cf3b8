/*
 * Wraps OkHttp calls to the state-transport API. Subclasses build either a bare GET or a JSON
 * POST. The shared call adds the version header, blocks the calling thread until the answer
 * arrives, and parses its body as a JSON object.
 */
package io.primer.statetransport.data.datasource

import io.primer.android.core.data.datasource.PrimerApiVersion
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Sends a request with the API version and reads its JSON answer; non-2xx fails. */
internal abstract class RemoteDataSource(
    private val httpClient: OkHttpClient,
    private val apiVersion: () -> PrimerApiVersion
) {
    /**
     * The version is read on each call, and use closes the response even when the check throws.
     */
    protected fun call(request: Request.Builder) =
        httpClient.newCall(request.header("X-Api-Version", apiVersion().version).build()).execute().use {
            // A non-2xx status such as 500 throws IllegalStateException with message HTTP 500.
            check(it.isSuccessful) { "HTTP ${it.code}" }
            JSONObject(it.body!!.string())
        }
}

internal class RemotePayDataSource(httpClient: OkHttpClient, apiVersion: () -> PrimerApiVersion) :
    RemoteDataSource(httpClient, apiVersion) {
    fun execute(url: String, body: JSONObject) =
        call(Request.Builder().url(url).post(body.toString().toRequestBody("application/json".toMediaType())))
}

internal class RemoteInstructionsDataSource(httpClient: OkHttpClient, apiVersion: () -> PrimerApiVersion) :
    RemoteDataSource(httpClient, apiVersion) {
    fun execute(url: String) = call(Request.Builder().url(url))
}
