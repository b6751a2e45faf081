// Stand-in for the Navigation SDK's result consumer: how the UI APIs hand back what they computed.
package com.mapbox.navigation.ui.base.util

fun interface MapboxNavigationConsumer<T> {
    fun accept(value: T)
}
