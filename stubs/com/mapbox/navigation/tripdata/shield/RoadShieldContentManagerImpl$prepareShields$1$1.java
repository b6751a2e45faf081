// Stand-in for the Navigation SDK's shield download callback: maps a cache result to a shield result.
package com.mapbox.navigation.tripdata.shield;

import com.mapbox.bindgen.Expected;
import com.mapbox.navigation.tripdata.shield.model.RouteShieldError;
import com.mapbox.navigation.tripdata.shield.model.RouteShieldResult;

/**
 * url is where the shield was downloaded from and originalUrl where it was first asked for; they
 * differ when a fallback shield was downloaded instead.
 */
public final class RoadShieldContentManagerImpl$prepareShields$1$1 {
    private RoadShieldContentManagerImpl$prepareShields$1$1() {
    }

    public static Expected<RouteShieldError, RouteShieldResult> mapRequestError(
            String url, String originalUrl, ResourceCache.RequestError error) {
        return Expected.createError(new RouteShieldError(url, error.getMessage()));
    }

    public static Expected<RouteShieldError, RouteShieldResult> mapSuccessfulResponse(
            String url, String originalUrl, ResourceCache.SuccessfulResponse response) {
        return Expected.createValue(new RouteShieldResult(url, originalUrl, response.getData()));
    }

    // A failure maps as the cache keeps it, so a shield reports the same error either way.
    public static Expected<String, byte[]> toRequestErrorResult(ResourceCache.RequestError error) {
        return ShieldResultCache.requestErrorResult(error);
    }

    public static Expected<String, byte[]> toSuccessfulResponseResult(
            ResourceCache.SuccessfulResponse response) {
        return Expected.createValue(response.getData());
    }
}
