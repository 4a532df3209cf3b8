package io.primer.android.core.data.datasource

/** The API version that every call sends in its X-Api-Version header. */
enum class PrimerApiVersion(val version: String) {
    V2_4("2.4")
}
