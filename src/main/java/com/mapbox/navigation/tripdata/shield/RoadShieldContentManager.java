package com.mapbox.navigation.tripdata.shield;

import com.mapbox.bindgen.Expected;
import com.mapbox.navigation.tripdata.shield.internal.model.RouteShieldToDownload;
import com.mapbox.navigation.tripdata.shield.model.RouteShieldError;
import com.mapbox.navigation.tripdata.shield.model.RouteShieldResult;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Road shield content manager interface
 */
public interface RoadShieldContentManager {
    /**
     * This method allows to obtain road shields for the provided shields to download.
     * This is a suspending function.
     *
     * @param shieldsToDownload represents all required shields to download
     *
     * @return a list of {@link Expected}, each holding either a {@link RouteShieldResult} on success or
     * a {@link RouteShieldError} on failure. You are required to handle both states
     */
    Object getShields(List<? extends RouteShieldToDownload> shieldsToDownload, Continuation<? super List<? extends Expected<RouteShieldError, RouteShieldResult>>> continuation);

    /**
     * This method will attempt to cancel all ongoing requests of road shields
     */
    void cancelAll();
}
