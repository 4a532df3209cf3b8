/*
 * Builds the state transport module's objects inside a DependencyContainer, pulling shared pieces
 * from the SDK container. The two remote data sources feed the repository, and the repository,
 * together with the SDK's configuration repository, feeds PaymentFlowInteractor. The sdk lambda is
 * only invoked inside each factory, so the SDK container is looked up when a dependency is built.
 */
package io.primer.statetransport.di

import io.primer.android.core.data.datasource.PrimerApiVersion
import io.primer.android.core.di.DependencyContainer
import io.primer.android.core.di.SdkContainer
import io.primer.android.core.utils.BaseDataProvider
import io.primer.statetransport.data.datasource.RemoteInstructionsDataSource
import io.primer.statetransport.data.datasource.RemotePayDataSource
import io.primer.statetransport.data.repository.DefaultStateTransportRepository
import io.primer.statetransport.domain.interactor.PaymentFlowInteractor
import io.primer.statetransport.domain.repository.StateTransportRepository

/**
 * Dependency container for the state transport module.
 *
 * Registers the remote data sources, the state transport repository and the
 * payment flow interactor, resolving shared dependencies from the SDK container.
 */
class StateTransportContainer(private val sdk: () -> SdkContainer) : DependencyContainer() {

    override fun registerInitialDependencies() {
        registerFactory<RemotePayDataSource> {
            // The API version is passed as a bound reference to provide, so the data source reads
            // the version each time it calls it, not once here.
            RemotePayDataSource(
                httpClient = sdk().resolve(),
                apiVersion = sdk().resolve<BaseDataProvider<PrimerApiVersion>>()::provide
            )
        }

        registerFactory<RemoteInstructionsDataSource> {
            RemoteInstructionsDataSource(
                httpClient = sdk().resolve(),
                apiVersion = sdk().resolve<BaseDataProvider<PrimerApiVersion>>()::provide
            )
        }

        // The SDK lookups here are by name and must match the names the SDK container registered.
        // Plain resolve() takes the data sources from this container.
        registerFactory<StateTransportRepository> {
            DefaultStateTransportRepository(
                cachedDataSource = sdk().resolve(
                    dependencyName = "CACHED_CONFIGURATION"
                ),
                remotePayDataSource = resolve<RemotePayDataSource>(),
                remoteInstructionsDataSource = resolve<RemoteInstructionsDataSource>(),
                applicationId = sdk().resolve(
                    dependencyName = "APPLICATION_ID_PROVIDER"
                )
            )
        }

        // The repository comes from this container and the configuration repository from the SDK.
        registerFactory<PaymentFlowInteractor> {
            PaymentFlowInteractor(
                repository = resolve(),
                configurationRepository = sdk().resolve()
            )
        }
    }
}
