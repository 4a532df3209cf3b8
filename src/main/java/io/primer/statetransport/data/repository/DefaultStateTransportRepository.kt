/*
 * Maps the two state-transport endpoints onto ClientInstructions. Start posts the payment method,
 * return URI and application id, and fetchInstructions gets the next step. Both build their URL
 * from the cached configuration's apiUrl. Any exception from building, sending or parsing becomes
 * a failed Result rather than being thrown.
 */
package io.primer.statetransport.data.repository

import io.primer.android.configuration.data.model.Configuration
import io.primer.android.core.utils.BaseDataProvider
import io.primer.statetransport.data.datasource.RemoteInstructionsDataSource
import io.primer.statetransport.data.datasource.RemotePayDataSource
import io.primer.statetransport.domain.model.ClientInstructions
import io.primer.statetransport.domain.repository.StateTransportRepository
import org.json.JSONObject

internal class DefaultStateTransportRepository(
    private val cachedDataSource: BaseDataProvider<Configuration>,
    private val remotePayDataSource: RemotePayDataSource,
    private val remoteInstructionsDataSource: RemoteInstructionsDataSource,
    private val applicationId: BaseDataProvider<String>
) : StateTransportRepository {

    override fun start(clientSessionId: String, paymentMethodType: String, returnUri: String) = runCatching {
        val body = JSONObject(mapOf("paymentMethodType" to paymentMethodType, "returnUri" to returnUri, "applicationId" to applicationId.provide()))
        remotePayDataSource.execute(url(clientSessionId, "start"), body).toInstructions()
    }

    override fun fetchInstructions(clientSessionId: String) = runCatching {
        remoteInstructionsDataSource.execute(url(clientSessionId, "instructions")).toInstructions()
    }

    private fun url(clientSessionId: String, action: String) =
        "${cachedDataSource.provide().apiUrl}/state-transport/$clientSessionId/$action"

    /**
     * Only EXECUTE and WAIT need pollDelayMilliseconds, and only EXECUTE needs url; any other type
     * string fails the Result.
     */
    private fun JSONObject.toInstructions() = when (val type = getString("type")) {
        "EXECUTE" -> ClientInstructions.Execute(getLong("pollDelayMilliseconds"), getString("url"))
        "WAIT" -> ClientInstructions.Wait(getLong("pollDelayMilliseconds"))
        "END" -> ClientInstructions.End
        else -> error("Unknown instruction type $type")
    }
}
