/*
 * Exposes native route-geometry queries that take a route DataRef, route and leg indices and a
 * Point and return a NearestPointOnRoute, plus a wrapper for a native peer handle. The companion's
 * init prepares the native side before any call, and setPeer ties the peer's native cleanup to
 * this object's collection.
 */
package com.mapbox.directions.route

import com.mapbox.bindgen.CleanerService
import com.mapbox.bindgen.DataRef
import com.mapbox.common.BaseMapboxInitializer
import com.mapbox.geojson.Point
import com.mapbox.navigator.MapboxNavigationNativeInitializerImpl

class DirectionsRouteGeometryUtils(peer: Long) {
    private var peer: Long = 0

    init {
        setPeer(peer)
    }

    companion object {
        /**
         * Runs on class initialization; the base initializer must come before nativeSelfRegister,
         * and an UnsatisfiedLinkError is swallowed so loading the class still succeeds.
         */
        init {
            BaseMapboxInitializer.init(MapboxNavigationNativeInitializerImpl::class.java)
            try {
                nativeSelfRegister()
            } catch (_: UnsatisfiedLinkError) {
            }

        }

        @JvmStatic

        private external fun nativeSelfRegister()

        @JvmStatic

        external fun nearestPointOnGeometryCheapRuler(
            route: DataRef,
            routeIndex: Int,
            legIndex: Int,
            point: Point,
        ): NearestPointOnRoute

        @JvmStatic

        external fun nearestPointOnGeometryTurf(
            route: DataRef,
            routeIndex: Int,
            legIndex: Int,
            point: Point,
        ): NearestPointOnRoute

        @JvmStatic

        external fun nearestPointOnGeometryEcef(
            route: DataRef,
            routeIndex: Int,
            legIndex: Int,
            point: Point,
        ): NearestPointOnRoute

        @JvmStatic

        private external fun cleanNativePeer(peer: Long)
    }

    fun setPeer(peer: Long) {
        this.peer = peer
        if (peer == 0L) return

        // Releases the native peer once this object is collected
        CleanerService.register(this) { cleanNativePeer(peer) }

    }

}
