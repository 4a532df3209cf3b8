/*
 * Supplies the SDK-wide objects to containers that resolve from it: one shared HTTP client, the
 * API version, the configuration and the application id.
 */
package io.primer.android.core.di

import io.primer.android.configuration.data.model.Configuration
import io.primer.android.configuration.domain.repository.ConfigurationRepository
import io.primer.android.core.data.datasource.PrimerApiVersion
import io.primer.android.core.utils.BaseDataProvider
import okhttp3.OkHttpClient

class SdkContainer(private val configuration: Configuration, private val applicationId: String) : DependencyContainer() {

    /**
     * Runs from the base class init before the constructor properties are set, so the lambdas must
     * read configuration and applicationId only when resolved.
     */
    override fun registerInitialDependencies() {
        val httpClient = OkHttpClient()
        registerFactory { httpClient }
        registerFactory<BaseDataProvider<PrimerApiVersion>> { BaseDataProvider { PrimerApiVersion.V2_4 } }
        // Resolvers must ask by these names, not by the default type-name key.
        registerFactory<BaseDataProvider<Configuration>>("CACHED_CONFIGURATION") { BaseDataProvider { configuration } }
        registerFactory<BaseDataProvider<String>>("APPLICATION_ID_PROVIDER") { BaseDataProvider { applicationId } }
        registerFactory<ConfigurationRepository> { ConfigurationRepository { configuration } }
    }
}
