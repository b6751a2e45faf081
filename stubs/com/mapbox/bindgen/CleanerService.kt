// Stand-in for the Mapbox bindgen CleanerService: runs a native cleanup once its owner is collected.
package com.mapbox.bindgen

import java.lang.ref.Cleaner

object CleanerService {
    // One cleaner thread serves every owner, as a thread for each would outnumber the owners' use.
    private val cleaner = Cleaner.create()

    /**
     * The cleanup must not hold the owner, or the owner is never collected and the cleanup never
     * runs.
     */
    fun register(owner: Any, cleanup: Runnable) {
        cleaner.register(owner, cleanup)
    }
}
