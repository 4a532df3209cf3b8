/*
 * Runs the payment flow end to end against a MockWebServer, where each enqueued JSON answer serves
 * one request in order, then checks the emitted instructions and the recorded requests.
 */
package io.primer.statetransport

import io.primer.statetransport.domain.model.ClientInstructions
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.Rule
import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class PaymentFlowTest {
    @get:Rule
    val server = MockWebServer()

    /**
     * Every body carries pollDelayMilliseconds 1 and url u, so one template fits all types.
     */
    private fun pay(vararg types: String, clientSessionId: String? = "cs_1"): List<ClientInstructions> {
        types.forEach { server.enqueue(MockResponse().setBody("""{"type":"$it","pollDelayMilliseconds":1,"url":"u"}""")) }
        return runBlocking { payment(server.url("/api").toString(), clientSessionId, "PAYPAL").toList() }
    }

    @Test
    fun `a payment emits Execute and End but no Wait`() {
        // Start gets WAIT, and the polls get EXECUTE, WAIT and END; only Execute and End are
        // expected in the list.
        assertEquals(listOf(ClientInstructions.Execute(1, "u"), ClientInstructions.End), pay("WAIT", "EXECUTE", "WAIT", "END"))
        val start = server.takeRequest()
        assertEquals("POST /api/state-transport/cs_1/start 2.4", "${start.method} ${start.path} ${start.getHeader("X-Api-Version")}")
        val body = JSONObject(start.body.readUtf8())
        assertEquals("PAYPAL app://return app_1", "${body["paymentMethodType"]} ${body["returnUri"]} ${body["applicationId"]}")
    }

    @Test
    fun `End from start completes with no poll`() {
        assertEquals(listOf(ClientInstructions.End), pay("END"))
        assertEquals(1, server.requestCount)
    }

    @Test
    fun `a missing client session id fails before any request`() {
        // A null session id must throw before any request, so requestCount stays 0.
        assertFailsWith<IllegalArgumentException> { pay("END", clientSessionId = null) }
        assertEquals(0, server.requestCount)
    }

    @Test
    fun `an error answer fails the flow`() {
        server.enqueue(MockResponse().setResponseCode(500))
        // Only the 500 answer is queued, so start fails with IllegalStateException.
        assertFailsWith<IllegalStateException> { pay() }
    }
}
