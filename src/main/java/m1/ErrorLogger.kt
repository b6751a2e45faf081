package m1

import android.util.Log

/** Logs a failure that is otherwise swallowed. */
object ErrorLogger {
    @JvmStatic
    fun log(error: Throwable) {
        Log.w("WayGoDriverBg", "ignored failure", error)
    }
}
