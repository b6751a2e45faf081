package com.mapbox.navigation.tripdata.shield;

import com.mapbox.bindgen.Expected;

/**
 * Maps a resource cache result; the kind selects which mapping is applied.
 */
public final class ShieldErrorTransformer implements Expected.Transformer {
    public final int kind;

    public ShieldErrorTransformer(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object o) {switch(this.kind) { case 0:
    ResourceCache.RequestError requestError = (ResourceCache.RequestError) o;
    return RoadShieldContentManagerImpl$prepareShields$1$1.toRequestErrorResult(requestError);

    case 1:
    ResourceCache.SuccessfulResponse successfulResponse = (ResourceCache.SuccessfulResponse) o;
    return RoadShieldContentManagerImpl$prepareShields$1$1.toSuccessfulResponseResult(successfulResponse);

    default:
        ResourceCache.RequestError requestError1 = (ResourceCache.RequestError) o;
        return ShieldResultCache.requestErrorResult(requestError1);
    }
    }
}
