// Stand-in for the Navigation SDK's shield resource cache: the two outcomes of a shield download.
package com.mapbox.navigation.tripdata.shield

class ResourceCache {
    /**
     * A download that failed; message says why, as the server or the network reported it.
     */
    class RequestError(val message: String)

    /**
     * A download that succeeded; data holds the shield's bytes as they were served.
     */
    class SuccessfulResponse(val data: ByteArray)
}
