// Stand-in for the native navigator's reroute detector, named only as a type here.
package com.mapbox.navigator

interface RerouteDetectorInterface
