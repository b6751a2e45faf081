// Stand-in for kotlinx.coroutines' producer scope (renamed in the app's release build).
package R2

import kotlinx.coroutines.channels.ProducerScope

/** The scope a producer's body runs in: a coroutine scope that sends into a channel. */
interface u_2 : ProducerScope<Any?>
