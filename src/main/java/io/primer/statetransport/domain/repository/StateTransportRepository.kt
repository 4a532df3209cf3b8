/*
 * Contract for starting a state-transport payment and fetching its next instruction, failing
 * through Result.
 */
package io.primer.statetransport.domain.repository

import io.primer.statetransport.domain.model.ClientInstructions

interface StateTransportRepository {
    fun start(clientSessionId: String, paymentMethodType: String, returnUri: String): Result<ClientInstructions>

    fun fetchInstructions(clientSessionId: String): Result<ClientInstructions>
}
