/*
 * Streams tagged event maps to a Flutter listener. onListen and onCancel set and clear the shared
 * sink, and sendEvent stamps each payload with its type and time, then delivers it on the main
 * thread or drops it when no listener is attached.
 */
package app.navigation

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.EventChannel
import java.util.HashMap

class EventReporter : EventChannel.StreamHandler {
    private val mainHandler = Handler(Looper.getMainLooper())
    @Volatile
    private var eventSink: EventChannel.EventSink? = null

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    fun sendEvent(type: String, data: Map<String, Any?>) {
        val payload = HashMap<String, Any?>(data.size + 2).apply {
            put("type", type)
            put("atMs", System.currentTimeMillis())
            // Added last, so a key named type or atMs in data replaces the stamped value.
            putAll(data)
        }
        val sink = eventSink ?: return
        // The Flutter sink has to be used on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sink.success(payload)
        } else {
            // Reads the sink again when the post runs, so a cancel in between drops the event.
            mainHandler.post { eventSink?.success(payload) }
        }
    }

    fun reportError(where: String, message: String?) {
        sendEvent(
            "error", mapOf(
                "where" to where,
                "message" to (message ?: "unknown")
            )
        )
    }
}
