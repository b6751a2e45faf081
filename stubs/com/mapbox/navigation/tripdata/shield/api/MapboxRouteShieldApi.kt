// Stand-in for the Navigation SDK's route shield API: the app makes one, but asks it for no shields.
package com.mapbox.navigation.tripdata.shield.api

class MapboxRouteShieldApi
