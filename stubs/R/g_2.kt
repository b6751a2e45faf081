// Stand-in for androidx.datastore's migration-running update action (renamed in the app's release build).
package R

import kotlin.coroutines.Continuation

/**
 * Runs each of [migrations] that wants to run over the data, in order, and adds its clean-up to
 * [cleanUps] for the caller to run once the update has been stored.
 *
 * The third argument is the continuation slot of the compiled lambda this stands in for; callers
 * pass null and it is not used.
 */
class g_2(
    private val migrations: List<*>,
    private val cleanUps: MutableList<suspend () -> Unit>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (Any?) -> Any? {

    /** One data migration; migrations passed in must be of this type. */
    interface Migration {
        suspend fun shouldMigrate(data: Any?): Boolean
        suspend fun migrate(data: Any?): Any?
        suspend fun cleanUp()
    }

    override suspend fun invoke(data: Any?): Any? {
        var current = data
        for (migration in migrations) {
            migration as Migration
            if (migration.shouldMigrate(current)) {
                cleanUps.add { migration.cleanUp() }
                current = migration.migrate(current)
            }
        }
        return current
    }
}
