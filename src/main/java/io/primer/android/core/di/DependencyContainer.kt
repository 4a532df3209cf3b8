package io.primer.android.core.di

import kotlin.reflect.typeOf

/** Builds a new object on each resolve from the factory registered under a name, the type's by default. */
abstract class DependencyContainer {
    @PublishedApi
    internal val factories = mutableMapOf<String, () -> Any>()

    init {
        registerInitialDependencies()
    }

    abstract fun registerInitialDependencies()

    inline fun <reified T : Any> registerFactory(name: String = typeOf<T>().toString(), noinline factory: () -> T) {
        factories[name] = factory
    }

    inline fun <reified T : Any> resolve(dependencyName: String = typeOf<T>().toString()) =
        (factories[dependencyName] ?: error("No dependency named $dependencyName")).invoke() as T
}
