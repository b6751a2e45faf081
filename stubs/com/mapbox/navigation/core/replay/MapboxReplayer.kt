// Stand-in for the Navigation SDK's replayer: plays recorded or mapped events on the main looper at their own pace.
package com.mapbox.navigation.core.replay

import android.os.Handler
import android.os.Looper
import com.mapbox.navigation.core.replay.history.ReplayEventBase

fun interface ReplayEventsObserver {
    fun replayEvents(events: List<ReplayEventBase>)
}

/**
 * Each event is handed on after the gap between its timestamp and the one before it, divided by
 * the playback speed, so a drive mapped at one fix a second plays back as one fix a second.
 */
class MapboxReplayer {
    private val main = Handler(Looper.getMainLooper())
    private val events = ArrayList<ReplayEventBase>()
    private val observers = LinkedHashSet<ReplayEventsObserver>()
    private var next = 0
    private var speed = 1.0
    private var playing = false
    private var scheduled = false
    private val tick = Runnable { playNext() }

    fun registerObserver(observer: ReplayEventsObserver) {
        observers.add(observer)
    }

    fun unregisterObserver(observer: ReplayEventsObserver) {
        observers.remove(observer)
    }

    /** Events pushed while playing past the end of the earlier ones start playing at once. */
    fun pushEvents(replayEvents: List<ReplayEventBase>): MapboxReplayer {
        events.addAll(replayEvents)
        if (playing && !scheduled) schedule(0L)
        return this
    }

    fun clearEvents() {
        stop()
        events.clear()
        next = 0
    }

    fun play() {
        if (playing) return
        playing = true
        schedule(0L)
    }

    fun stop() {
        playing = false
        scheduled = false
        main.removeCallbacks(tick)
    }

    fun playbackSpeed(speed: Double) {
        require(speed > 0.0) { "Playback speed must be positive, was $speed" }
        this.speed = speed
    }

    private fun schedule(delayMs: Long) {
        if (next >= events.size) return
        scheduled = true
        main.postDelayed(tick, delayMs)
    }

    private fun playNext() {
        scheduled = false
        val event = events.getOrNull(next) ?: return
        next++
        observers.toList().forEach { it.replayEvents(listOf(event)) }
        events.getOrNull(next)?.let { schedule(((it.eventTimestamp - event.eventTimestamp) * 1000.0 / speed).toLong().coerceAtLeast(0L)) }
    }
}
