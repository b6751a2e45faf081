// Stand-in for the Navigation SDK's shield request, named only as a type here.
package com.mapbox.navigation.tripdata.shield.internal.model

interface RouteShieldToDownload
