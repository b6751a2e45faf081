// Stand-in for the native navigator's reroute controller, named only as a type here.
package com.mapbox.navigator

interface RerouteControllerInterface
