/*
 * Marker type bounding the params that flow interactors accept.
 */
package io.primer.android.core.domain

interface Params
