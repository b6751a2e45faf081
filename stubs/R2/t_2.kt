// Stand-in for kotlinx.coroutines' channel coroutine (renamed in the app's release build).
package R2

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel

/**
 * A producer coroutine: a job whose body sends into [buffer]. Being the job of its own context
 * is how CompatUtils.awaitChannelClose recognises the producer's context.
 */
@OptIn(InternalCoroutinesApi::class)
class t_2(parentContext: CoroutineContext, private val buffer: Channel<Any?>) :
    AbstractCoroutine<Unit>(parentContext, true, true), ProducerScope<Any?>, SendChannel<Any?> by buffer {

    override val channel: SendChannel<Any?>
        get() = this

    /** Runs [handler] once the channel is closed, at once if it already is. */
    fun f0(handler: (Throwable?) -> Unit) {
        buffer.invokeOnClose(handler)
    }
}
