// Stand-in for Flutter's BinaryMessenger, with the Dart side of a run: it keeps each channel's
// handler by name, delivers Dart's calls to it and hands back what it answered.
package io.flutter.plugin.common

open class BinaryMessenger {
    val methodHandlers = HashMap<String, MethodChannel.MethodCallHandler?>()
    val streamHandlers = HashMap<String, EventChannel.StreamHandler?>()

    /** Dart's invokeMethod; a channel with no handler answers not implemented, as Flutter does. */
    fun invokeMethod(channel: String, method: String, arguments: Any?, reply: MethodChannel.Result) {
        val handler = methodHandlers[channel] ?: return reply.notImplemented()
        handler.onMethodCall(MethodCall(method, arguments), reply)
    }

    /** Dart's listen on a broadcast stream; false when nothing streams on the channel. */
    fun listen(channel: String, arguments: Any?, sink: EventChannel.EventSink): Boolean {
        val handler = streamHandlers[channel] ?: return false
        handler.onListen(arguments, sink)
        return true
    }
}
