package io.primer.statetransport.domain.model

/** What the API tells the client to do next: open a URL, wait, or stop. */
sealed interface ClientInstructions {
    data class Execute(val pollDelayMilliseconds: Long, val url: String) : ClientInstructions

    data class Wait(val pollDelayMilliseconds: Long) : ClientInstructions

    data object End : ClientInstructions
}
