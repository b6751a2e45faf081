// Stand-in for kotlinx.coroutines' cancellable continuation (renamed in the app's release build).
package P2

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

/**
 * Wraps [delegate] so that a wait can end either by a resume or by cancelling the waiting
 * coroutine's job, whichever comes first. [resumeMode] is 1, cancellable, the only mode callers use.
 */
class l_2(
    @Suppress("UNUSED_PARAMETER") resumeMode: Int,
    private val delegate: Continuation<Unit>,
) : Continuation<Unit> {
    // UNDECIDED until q() has suspended the caller (SUSPENDED) or a result has arrived first
    // (the Result itself); RESUMED once the suspended caller has been handed its result.
    private val state = AtomicReference<Any?>(UNDECIDED)

    override val context: CoroutineContext
        get() = delegate.context

    /** Makes the wait cancellable: cancelling the waiting job resumes it with the cause. */
    @OptIn(InternalCoroutinesApi::class)
    fun s() {
        // onCancelling, because the job cannot complete while its body is still waiting here.
        context[Job]?.invokeOnCompletion(onCancelling = true) { cause ->
            if (cause != null) resumeWith(Result.failure(cause))
        }
    }

    /** Returns the result if it has already arrived, or COROUTINE_SUSPENDED to wait for it. */
    fun q(): Any? {
        if (state.compareAndSet(UNDECIDED, SUSPENDED)) return COROUTINE_SUSPENDED
        return (state.get() as Result<*>).getOrThrow()
    }

    override fun resumeWith(result: Result<Unit>) {
        // Only the first result counts: a close and a cancellation may both arrive.
        while (true) {
            when (state.get()) {
                UNDECIDED -> if (state.compareAndSet(UNDECIDED, result)) return
                SUSPENDED -> {
                    if (state.compareAndSet(SUSPENDED, RESUMED)) delegate.resumeWith(result)
                    return
                }
                else -> return
            }
        }
    }

    private companion object {
        val UNDECIDED = Any()
        val SUSPENDED = Any()
        val RESUMED = Any()
    }
}
