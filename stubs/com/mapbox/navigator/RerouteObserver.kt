// Stand-in for the native navigator's reroute observer, named only as a type here.
package com.mapbox.navigator

interface RerouteObserver
