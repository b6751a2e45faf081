// Stand-in for androidx.datastore's initializer API (renamed in the app's release build).
package R

/** The data store's update entry point, as migrations and other initializers see it. */
interface k_2 {
    /** Replaces the stored data with what [transform] makes of it, and returns the new data. */
    suspend fun a(transform: suspend (Any?) -> Any?): Any?
}
