// Stand-in for kotlinx.coroutines' Job key holder (renamed in the app's release build).
package P2

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job

object y_2 {
    /** The key under which a coroutine's context holds its job. */
    @JvmField
    val c: CoroutineContext.Key<Job> = Job
}
