/*
 * Adapts a resource cache result through Expected.Transformer, and the kind fixed at construction
 * picks which static mapping receives the argument.
 */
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

    /**
     * Kind 1 casts the argument to SuccessfulResponse, while kind 0 and every other kind cast it
     * to RequestError, so a mismatched argument throws ClassCastException.
     */
    @Override
    public final Object invoke(Object o) {switch(this.kind) { case 0:
    return RoadShieldContentManagerImpl$prepareShields$1$1.toRequestErrorResult((ResourceCache.RequestError) o);

    case 1:
    return RoadShieldContentManagerImpl$prepareShields$1$1.toSuccessfulResponseResult((ResourceCache.SuccessfulResponse) o);

    default:
        return ShieldResultCache.requestErrorResult((ResourceCache.RequestError) o);
    }
    }
}
