package app.navigation

/** The route line's colours, read by CompatUtils.readRouteColors and used by the map bridge. */
data class RouteColorPalette(
    val default: Int,
    val casing: Int,
    val moderate: Int,
    val heavy: Int,
    val severe: Int,
    val traveled: Int,
    val traveledCasing: Int,
    val alternativeDefault: Int,
    val alternativeCasing: Int,
)
