package app.bridge

/**
 * A trip offer, as polled from the server or named by Dart. Fields that a source doesn't give stay
 * null or empty.
 */
data class Offer(
    val offerId: String,
    val tripId: String,
    val expiresAtMs: Long,
    val pickupAddress: String? = null,
    val pickupLat: Double? = null,
    val pickupLng: Double? = null,
    val dropoffAddress: String? = null,
    val fareCdf: String = "",
    val driverNetFare: Long? = null,
    val distanceMeters: Long? = null,
    val originName: String? = null,
    val pickupEtaSec: Int? = null,
    val orderType: String = "",
)
