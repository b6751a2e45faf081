// Stand-in for the Navigation SDK's observer of native navigator recreation, named only as a type
// here.
package com.mapbox.navigation.navigator.internal

interface NativeNavigatorRecreationObserver
