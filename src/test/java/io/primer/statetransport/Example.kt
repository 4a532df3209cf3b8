// Example: a payment against the API at args[0], such as stubs/api.py, printing each instruction.
package io.primer.statetransport

import io.primer.android.configuration.data.model.ClientSession
import io.primer.android.configuration.data.model.ClientSessionDataResponse
import io.primer.android.configuration.data.model.Configuration
import io.primer.android.core.di.SdkContainer
import io.primer.statetransport.di.StateTransportContainer
import io.primer.statetransport.domain.interactor.PaymentFlowInteractor
import io.primer.statetransport.domain.model.ClientInstructions
import kotlinx.coroutines.runBlocking
import java.net.URL

// Joins the containers as the SDK does and starts a payment.
internal fun payment(baseUrl: String, clientSessionId: String?, paymentMethodType: String) =
    SdkContainer(Configuration(baseUrl, ClientSession(ClientSessionDataResponse(clientSessionId))), "app_1").let { sdk ->
        StateTransportContainer { sdk }.resolve<PaymentFlowInteractor>()
            .execute(PaymentFlowInteractor.PaymentFlowParams(paymentMethodType, "app://return"))
    }

fun main(args: Array<String>) = runBlocking {
    payment(args[0], args[1], args[2]).collect {
        println(it)
        if (it is ClientInstructions.Execute) URL(it.url).readText() // the user's browser
    }
}
