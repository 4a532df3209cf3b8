/*
 * Single-method supplier, letting a lambda provide a value on demand.
 */
package io.primer.android.core.utils

fun interface BaseDataProvider<T> {
    fun provide(): T
}
