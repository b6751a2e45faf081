// Stand-in for the native navigator's initializer: the class that names its library to
// BaseMapboxInitializer.
package com.mapbox.navigator

class MapboxNavigationNativeInitializerImpl
