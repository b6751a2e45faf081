/*
 * Checks that syncing 0 sets no anchor, and that syncing 1,000,000 and then advancing
 * Robolectric's clock 3,000 ms gives a server time of 1,003,000.
 */
package app.bridge

import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ServerClockTest {
    @Test
    fun serverTimeAdvancesWithTheMonotonicClockFromTheLastSync() {
        // Starts with no anchor, so the next assertion shows whether a zero sync set one.
        ServerClock.anchorHolder.anchor = null
        ServerClock.syncServerTime(0)
        assertEquals(null, ServerClock.anchorHolder.anchor)
        ServerClock.syncServerTime(1_000_000)
        ShadowSystemClock.advanceBy(Duration.ofMillis(3_000))
        assertEquals(1_003_000, ServerClock.getServerTime())
        assertEquals(SystemClock.elapsedRealtime() - 3_000, ServerClock.anchorHolder.anchor!!.elapsedMs)
    }
}
