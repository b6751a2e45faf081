package com.mapbox.navigation.navigator.internal;

import com.mapbox.navigator.RerouteControllerInterface;
import com.mapbox.navigator.RerouteDetectorInterface;
import com.mapbox.navigator.RerouteObserver;

/**
 * Wrapper of native reroute controller.
 */
public interface MapboxNativeRerouteInterface {

    /**
     * @return whether the native reroute feature is enabled or not.
     */
    boolean nativeRerouteEnabled();

    /**
     * Add reroute observer.
     *
     * @param observer the observer of reroute
     */
    void addRerouteObserver(RerouteObserver observer);

    /**
     * Remove reroute observer
     *
     * @param observer the observer of reroute
     */
    void removeRerouteObserver(RerouteObserver observer);

    /**
     * Add native navigator recreation observer
     */
    void addNativeNavigatorRecreationObserver(NativeNavigatorRecreationObserver observer);

    /**
     * The native reroute controller.
     */
    RerouteControllerInterface getRerouteController();

    /**
     * The native reroute detector.
     */
    RerouteDetectorInterface getRerouteDetector();
}
