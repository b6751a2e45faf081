/*
 * Exposes native comparison functions that report whether two route-related values match, with
 * each Boolean computed in native code. The companion's init block prepares the native side once
 * and then tries to register the native methods. If that registration can't be linked, the error
 * is swallowed so the class still loads. Instances only carry a native handle whose release is
 * tied to garbage collection through CleanerService. All comparisons are static and need no
 * instance.
 */
package com.mapbox.directions.route

import com.mapbox.bindgen.CleanerService
import com.mapbox.bindgen.DataRef
import com.mapbox.common.BaseMapboxInitializer
import com.mapbox.navigator.MapboxNavigationNativeInitializerImpl

/**
 * An instance only holds one native handle. Nothing in this class reads the handle after storing
 * it, so the comparisons behave the same with or without an instance.
 */
class DirectionsRouteCompareUtils {

  /**
   * Native handle. A value of 0 means no native object is attached and no cleanup is registered.
   */
  private var peer: Long = 0

  /**
   * The handle goes straight to setPeer, so a zero handle leaves the object with no cleanup
   * attached.
   */
  constructor(peer: Long) {
    setPeer(peer)
  }

  /**
   * Stores the handle and, for a nonzero one, registers cleanNativePeer with that value to run
   * after this object becomes unreachable. Each nonzero call registers its own cleanup for the
   * value it was given.
   */
  fun setPeer(peer: Long) {
    this.peer = peer
    // Returning early for 0 keeps cleanNativePeer from ever being called with an empty handle.
    if (peer == 0L) return
    // The cleanup captures only the Long value, not this object, so it does not keep this object
    // reachable and can run once it is collected.
    CleanerService.register(this) { cleanNativePeer(peer) }
  }

  companion object {
    /**
     * Runs once, when the class is first initialized, so this setup happens before any external
     * function in the companion can be reached.
     */
    init {
      // Runs before nativeSelfRegister, so the native side is prepared before this class makes its
      // first native call.
      BaseMapboxInitializer.init(MapboxNavigationNativeInitializerImpl::class.java)
      try {
        // Only an UnsatisfiedLinkError is caught here. Any other exception thrown from this call
        // propagates and fails class initialization.
        nativeSelfRegister()
      } catch (e: java.lang.UnsatisfiedLinkError) {
        // self-registration is skipped when the native library is unavailable
      }
    }

    /**
     * Called only from the init block above, where a link failure is tolerated.
     */
    @JvmStatic
    private external fun nativeSelfRegister()

    /**
     * Releases the native object behind a handle. It is called only from the cleanup registered in
     * setPeer.
     */
    @JvmStatic
    private external fun cleanNativePeer(peer: Long)

    /**
     * Every comparison below except coordinateEqual takes two values, each given as a DataRef
     * followed by its Int trackId, and returns the Boolean computed natively. The first pair is
     * one side of the comparison and the second pair is the other.
     */
    @JvmStatic
    external fun closureEqual(
      closureId_1: DataRef?,
      trackId_1: Int,
      closureId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun junctionEqual(
      junctionId_1: DataRef?,
      trackId_1: Int,
      junctionId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun interchangeEqual(
      interchangeId_1: DataRef?,
      trackId_1: Int,
      interchangeId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun incidentEqual(
      incidentId_1: DataRef?,
      trackId_1: Int,
      incidentId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun congestionEqual(
      congestionId_1: DataRef?,
      trackId_1: Int,
      congestionId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun maxSpeedEqual(
      maxSpeedId_1: DataRef?,
      trackId_1: Int,
      maxSpeedId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun annotationEqual(
      annotationId_1: DataRef?,
      trackId_1: Int,
      annotationId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun restStopEqual(
      restStopId_1: DataRef?,
      trackId_1: Int,
      restStopId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun adminEqual(
      adminId_1: DataRef?,
      trackId_1: Int,
      adminId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun waypointEqual(
      waypointId_1: DataRef?,
      trackId_1: Int,
      waypointId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun silentWaypointEqual(
      waypointId_1: DataRef?,
      trackId_1: Int,
      waypointId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    /**
     * Unlike the others, this compares two coordinates passed as latitude and longitude Doubles,
     * with no DataRef or trackId.
     */
    @JvmStatic
    external fun coordinateEqual(
      latitude_1: Double,
      longitude_1: Double,
      latitude_2: Double,
      longitude_2: Double
    ): Boolean

    @JvmStatic
    external fun mapEntryEqual(
      mapEntryId_1: DataRef?,
      trackId_1: Int,
      mapEntryId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun tollCollectionEqual(
      tollCollectionId_1: DataRef?,
      trackId_1: Int,
      tollCollectionId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun costPerVehicleSizeEqual(
      costPerVehicleSizeId_1: DataRef?,
      trackId_1: Int,
      costPerVehicleSizeId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun tollCostEqual(
      tollCostId_1: DataRef?,
      trackId_1: Int,
      tollCostId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun shieldEqual(
      shieldId_1: DataRef?,
      trackId_1: Int,
      shieldId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun amenityEqual(
      amenityId_1: DataRef?,
      trackId_1: Int,
      amenityId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun laneAccessEqual(
      laneAccessId_1: DataRef?,
      trackId_1: Int,
      laneAccessId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun intersectionLanesEqual(
      laneId_1: DataRef?,
      trackId_1: Int,
      laneId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    /**
     * Same argument pattern as the rest: the first step's DataRef and trackId, then the second
     * step's.
     */
    @JvmStatic
    external fun stepEqual(
      stepId_1: DataRef?,
      trackId_1: Int,
      stepId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun routeOptionsEqual(
      routeOptionsId_1: DataRef?,
      trackId_1: Int,
      routeOptionsId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun legEqual(
      legId_1: DataRef?,
      trackId_1: Int,
      legId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun intersectionGeometryEqual(
      intersectionGeometryId_1: DataRef?,
      trackId_1: Int,
      intersectionGeometryId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun intersectionEqual(
      intersectionId_1: DataRef?,
      trackId_1: Int,
      intersectionId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun mergingAreaEqual(
      mergingAreaId_1: DataRef?,
      trackId_1: Int,
      mergingAreaId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun maneuverEqual(
      maneuverId_1: DataRef?,
      trackId_1: Int,
      maneuverId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun streetsV8Equal(
      streetV8Id_1: DataRef?,
      trackId_1: Int,
      streetV8Id_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun responseMetadataEqual(
      responseMetadataId_1: DataRef?,
      trackId_1: Int,
      responseMetadataId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun notificationDetailsEqual(
      notificationDetailsId_1: DataRef?,
      trackId_1: Int,
      notificationDetailsId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun notificationEqual(
      notificationId_1: DataRef?,
      trackId_1: Int,
      notificationId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun bannerViewEqual(
      bannerViewId_1: DataRef?,
      trackId_1: Int,
      bannerViewId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun bannerTextEqual(
      bannerTextId_1: DataRef?,
      trackId_1: Int,
      bannerTextId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun bannerComponentEqual(
      bannerComponentId_1: DataRef?,
      trackId_1: Int,
      bannerComponentId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun voiceInstructionsEqual(
      voiceInstructionsId_1: DataRef?,
      trackId_1: Int,
      voiceInstructionsId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun bannerInstructionsEqual(
      bannerInstructionsId_1: DataRef?,
      trackId_1: Int,
      bannerInstructionsId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    /**
     * Applies the same two-pair pattern to whole routes.
     */
    @JvmStatic
    external fun routeEqual(
      routeId_1: DataRef?,
      trackId_1: Int,
      routeId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    @JvmStatic
    external fun paymentMethodsEqual(
      paymentMethodsId_1: DataRef?,
      trackId_1: Int,
      paymentMethodsId_2: DataRef?,
      trackId_2: Int
    ): Boolean

    /**
     * Compares traffic codes using the same order as above: first value and its trackId, then
     * second value and its trackId.
     */
    @JvmStatic
    external fun trafficCodesEqual(
      trafficCodesId_1: DataRef?,
      trackId_1: Int,
      trafficCodesId_2: DataRef?,
      trackId_2: Int
    ): Boolean
  }
}
