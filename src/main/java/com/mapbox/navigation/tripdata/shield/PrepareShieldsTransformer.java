package com.mapbox.navigation.tripdata.shield;

import com.mapbox.bindgen.Expected;

/**
 * Maps a resource cache result using two strings; kind 0 handles a request error,
 * any other kind a successful response.
 */
public final class PrepareShieldsTransformer implements Expected.Transformer {
    public final int kind;
    public final String first, second;

    public PrepareShieldsTransformer(int kind, String first, String second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object o) {switch(this.kind) { case 0:
    ResourceCache.RequestError requestError = (ResourceCache.RequestError) o;
    return RoadShieldContentManagerImpl$prepareShields$1$1.mapRequestError(this.first, this.second, requestError);

    default:
        ResourceCache.SuccessfulResponse successfulResponse = (ResourceCache.SuccessfulResponse) o;
        return RoadShieldContentManagerImpl$prepareShields$1$1.mapSuccessfulResponse(this.first, this.second, successfulResponse);
    }
    }
}
