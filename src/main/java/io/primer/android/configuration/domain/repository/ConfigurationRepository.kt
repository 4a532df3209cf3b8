/*
 * Single-method source of the SDK configuration, implementable by a lambda.
 */
package io.primer.android.configuration.domain.repository

import io.primer.android.configuration.data.model.Configuration

fun interface ConfigurationRepository {
    fun getConfiguration(): Configuration
}
