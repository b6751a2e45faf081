// Stand-in for the Navigation SDK's answer to setting routes on the engine.
package com.mapbox.navigation.core

import com.mapbox.bindgen.Expected

data class RoutesSetError(val message: String)

/** The engine took every route it was given. */
class RoutesSetSuccess internal constructor()

fun interface RoutesSetCallback {
    fun onRoutesSet(result: Expected<RoutesSetError, RoutesSetSuccess>)
}
