/*
 * Base for use cases turning typed params into a flow on a dispatcher.
 */
package io.primer.android.core.domain

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

abstract class BaseFlowInteractor<T, P : Params> {
    abstract val dispatcher: CoroutineDispatcher

    abstract fun execute(params: P): Flow<T>
}
