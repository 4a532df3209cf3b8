/*
 * Drives a payment as a cold flow of client instructions: it reads the client session id from
 * configuration, starts the payment through the state transport repository, then polls for further
 * instructions until an End arrives or the collecting coroutine is cancelled. Execute instructions
 * are emitted and reset the poll interval, Wait instructions only reset it, and End is emitted and
 * completes the flow. Repository failures are rethrown into the flow through getOrThrow, and all
 * work runs on the injected dispatcher, IO by default.
 */
package io.primer.statetransport.domain.interactor

import io.primer.android.configuration.domain.repository.ConfigurationRepository
import io.primer.android.core.domain.BaseFlowInteractor
import io.primer.android.core.domain.Params
import io.primer.statetransport.domain.model.ClientInstructions
import io.primer.statetransport.domain.repository.StateTransportRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive

internal class PaymentFlowInteractor(
    private val repository: StateTransportRepository,
    private val configurationRepository: ConfigurationRepository,
    override val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseFlowInteractor<ClientInstructions, PaymentFlowInteractor.PaymentFlowParams>() {

    override fun execute(params: PaymentFlowParams): Flow<ClientInstructions> = flow {
        // Throws IllegalArgumentException when the configuration carries no client session id,
        // before any repository call is made.
        val clientSessionId =
            requireNotNull(configurationRepository.getConfiguration().clientSession.clientSessionDataResponse.clientSessionId)

        // Step 1: Start the payment.
        val clientInstruction = repository.start(
            clientSessionId = clientSessionId,
            paymentMethodType = params.paymentMethodType,
            returnUri = params.returnUri
        ).getOrThrow()

        // A Wait returned by start is never emitted and only supplies the first poll delay, while
        // an Execute is emitted and polling continues with its delay.
        if (clientInstruction !is ClientInstructions.Wait) {
            emit(clientInstruction)
            if (clientInstruction is ClientInstructions.End)
                return@flow
        }

        // Step 2: Observe the final result with polling.
        var pollDelay = when (clientInstruction) {
            is ClientInstructions.Wait -> clientInstruction.pollDelayMilliseconds
            is ClientInstructions.Execute -> clientInstruction.pollDelayMilliseconds
            else -> return@flow
        }

        // Polling stops once the collector cancels, and cancellation also interrupts the pending
        // delay.
        while (currentCoroutineContext().isActive) {
            delay(pollDelay)
            val fetchInstructionsResult = repository.fetchInstructions(
                clientSessionId = clientSessionId
            ).getOrThrow()
            when (fetchInstructionsResult) {
                is ClientInstructions.Execute -> {
                    pollDelay = fetchInstructionsResult.pollDelayMilliseconds
                    emit(fetchInstructionsResult)
                }
                is ClientInstructions.End -> {
                    emit(fetchInstructionsResult)
                    return@flow
                }
                is ClientInstructions.Wait -> {
                    pollDelay = fetchInstructionsResult.pollDelayMilliseconds
                }
            }
        }
    }.flowOn(dispatcher)

    data class PaymentFlowParams(
        val paymentMethodType: String,
        val returnUri: String
    ) : Params
}
