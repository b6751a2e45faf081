// Stand-in for the Mapbox bindgen Expected: a result that holds either an error or a value.
package com.mapbox.bindgen

/**
 * Exactly one of the two is set, so callers tell a failure by a non-null error.
 */
class Expected<E, V> private constructor(val error: E?, val value: V?) {

    /**
     * Maps one side of a result; callers pick the side by what they hand it.
     */
    interface Transformer<T, R> {
        fun invoke(input: T): R
    }

    companion object {
        @JvmStatic
        fun <E, V> createError(error: E): Expected<E, V> = Expected(error, null)

        @JvmStatic
        fun <E, V> createValue(value: V): Expected<E, V> = Expected(null, value)
    }
}
