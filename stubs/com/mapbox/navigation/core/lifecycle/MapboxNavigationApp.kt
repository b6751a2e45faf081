// Stand-in for the Navigation SDK's app-wide holder: one engine while any owner is attached, and the observers told of it.
package com.mapbox.navigation.core.lifecycle

import androidx.lifecycle.LifecycleOwner
import com.mapbox.navigation.base.options.NavigationOptions
import com.mapbox.navigation.core.MapboxNavigation

interface MapboxNavigationObserver {
    fun onAttached(mapboxNavigation: MapboxNavigation)

    fun onDetached(mapboxNavigation: MapboxNavigation)
}

/**
 * The engine exists while it has options and at least one attached owner; observers hear of it
 * when it is made (or at once, when registered while it exists) and before it is destroyed.
 */
object MapboxNavigationApp {
    private var options: NavigationOptions? = null
    private val owners = LinkedHashSet<LifecycleOwner>()
    private val observers = LinkedHashSet<MapboxNavigationObserver>()
    private var navigation: MapboxNavigation? = null

    /** New options replace a running engine with one made from them, as its settings are fixed at birth. */
    fun setup(navigationOptions: NavigationOptions): MapboxNavigationApp {
        options = navigationOptions
        disposeNavigation()
        update()
        return this
    }

    fun attach(lifecycleOwner: LifecycleOwner): MapboxNavigationApp {
        owners.add(lifecycleOwner)
        update()
        return this
    }

    fun detach(lifecycleOwner: LifecycleOwner): MapboxNavigationApp {
        owners.remove(lifecycleOwner)
        update()
        return this
    }

    fun registerObserver(observer: MapboxNavigationObserver): MapboxNavigationApp {
        if (observers.add(observer)) navigation?.let { observer.onAttached(it) }
        return this
    }

    fun unregisterObserver(observer: MapboxNavigationObserver): MapboxNavigationApp {
        if (observers.remove(observer)) navigation?.let { observer.onDetached(it) }
        return this
    }

    fun current(): MapboxNavigation? = navigation

    private fun update() {
        val opts = options
        if (opts != null && owners.isNotEmpty() && navigation == null) {
            val made = MapboxNavigation(opts)
            navigation = made
            observers.toList().forEach { it.onAttached(made) }
        } else if (owners.isEmpty()) {
            disposeNavigation()
        }
    }

    private fun disposeNavigation() {
        val old = navigation ?: return
        navigation = null
        observers.toList().forEach { it.onDetached(old) }
        old.onDestroy()
    }
}
