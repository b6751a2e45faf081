/*
 * Exposes static native hash functions over route response data, plus a wrapper that owns a native
 * peer handle. All but one take a nullable DataRef and an Int index and return a Long;
 * coordinateHash takes two Doubles instead. The companion's init block runs once when the class
 * initializes, so it runs before any of these calls wherever it sits among the declarations.
 * Instances only hold a peer, whose native cleanup setPeer ties to garbage collection; the static
 * functions take no instance, so they don't depend on it.
 */
package com.mapbox.directions.route

import com.mapbox.bindgen.CleanerService
import com.mapbox.bindgen.DataRef
import com.mapbox.common.BaseMapboxInitializer
import com.mapbox.navigator.MapboxNavigationNativeInitializerImpl

class DirectionsRouteHashUtils {
    constructor(peer: Long) {
        setPeer(peer)
    }

    /**
     * The initializer to 0 runs before the constructor body, so the value stored by setPeer from
     * the constructor is the one kept.
     */
    private var peer: Long = 0

    companion object {
        /**
         * Passes the DataRef and index unchanged to native code and returns its Long; the
         * signature allows a null DataRef, and how that is handled rests with the native side.
         */
        @JvmStatic

        external fun amenityHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun bannerComponentHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun bannerInstructionsHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun bannerTextHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun bannerViewHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun closureHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun congestionHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun coordinateHash(x: Double, y: Double): Long

        @JvmStatic

        external fun costPerVehicleSizeHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun incidentHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun interchangeHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun intersectionGeometryHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun intersectionHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun intersectionLanesHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun junctionHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun legHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun maneuverHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun mapEntryHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun maxSpeedHash(dataRef: DataRef?, index: Int): Long

        init {
            // Native initialization must precede nativeSelfRegister; an UnsatisfiedLinkError is
            // ignored so class initialization doesn't fail here.
            BaseMapboxInitializer.init(MapboxNavigationNativeInitializerImpl::class.java)
            try {
                nativeSelfRegister()
            } catch (_: UnsatisfiedLinkError) {
            }

        }

        @JvmStatic

        private external fun nativeSelfRegister()

        @JvmStatic

        external fun mergingAreaHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun notificationDetailsHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun notificationHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun paymentMethodsHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun responseMetadataHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun restStopHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun routeHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun routeOptionsHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun shieldHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun silentWaypointHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun stepHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun streetsV8Hash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun tollCollectionHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun tollCostHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun trafficCodesHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun voiceInstructionsHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun waypointHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun annotationHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun adminHash(dataRef: DataRef?, index: Int): Long

        @JvmStatic

        external fun laneAccessHash(dataRef: DataRef?, index: Int): Long

        /**
         * Private, so native release happens only through the cleanup registered in setPeer.
         */
        @JvmStatic

        private external fun cleanNativePeer(peer: Long)
    }

    /**
     * Stores the handle and, if nonzero, registers a cleanup that captures that exact value; each
     * call with a nonzero handle adds its own registration, and zero registers nothing.
     */
    fun setPeer(peer: Long) {
        this.peer = peer
        if (peer == 0L) return

        // Releases the native peer once this object is collected
        CleanerService.register(this) { cleanNativePeer(peer) }

    }

}
