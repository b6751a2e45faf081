// Stand-in for a library's worker thread factory (renamed in the app's release build).
package concurrent

import java.util.concurrent.ThreadFactory

/** Makes the threads of a kind-20 holder's worker pool. */
class WorkerThreadFactory : ThreadFactory {
    override fun newThread(r: Runnable): Thread = Thread(r)
}
