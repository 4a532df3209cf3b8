package io.primer.android.configuration.data.model

/** apiUrl: the API's base URL, set by the SDK's caller. */
data class Configuration(val apiUrl: String, val clientSession: ClientSession)

data class ClientSession(val clientSessionDataResponse: ClientSessionDataResponse)

data class ClientSessionDataResponse(val clientSessionId: String?)
