package com.mapbox.navigation.tripdata.shield;

import com.mapbox.bindgen.Expected;

/**
 * Maps a resource cache result using two strings; kind 0 handles a request error,
 * any other kind a successful response.
 */
public final class PrepareShieldsTransformer implements Expected.Transformer {
    public final int kind;
    public final String url, originalUrl;

    public PrepareShieldsTransformer(int kind, String url, String originalUrl) {
        this.kind = kind;
        this.url = url;
        this.originalUrl = originalUrl;
    }

    @Override
    public final Object invoke(Object o) {switch(this.kind) { case 0:
    return RoadShieldContentManagerImpl$prepareShields$1$1.mapRequestError(this.url, this.originalUrl, (ResourceCache.RequestError) o);

    default:
        return RoadShieldContentManagerImpl$prepareShields$1$1.mapSuccessfulResponse(this.url, this.originalUrl, (ResourceCache.SuccessfulResponse) o);
    }
    }
}
