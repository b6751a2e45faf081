// Stand-in for kotlinx.coroutines' awaitClose close handler (renamed in the app's release build).
package R2

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Resumes [continuation] when the channel closes; the waiter only needs to know that it did. */
class s_2(private val continuation: Continuation<Unit>) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        continuation.resume(Unit)
    }
}
