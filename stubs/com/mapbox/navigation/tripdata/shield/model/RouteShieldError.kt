// Stand-in for the Navigation SDK's shield error: which shield failed and why.
package com.mapbox.navigation.tripdata.shield.model

class RouteShieldError(val url: String, val errorMessage: String)
