package app.bridge;

import android.os.SystemClock;

import kotlin.jvm.functions.Function0;

/// Pairs a server time with `elapsedRealtime()` so later reads advance with
/// the monotonic clock instead of the device wall clock.
public abstract class ServerClock {
    private static final Function0<Long> wallClock = new Function0<Long>() {
        @Override
        public Long invoke() {
            return System.currentTimeMillis();
        }
    };

    private static final Function0<Long> elapsedClock = new Function0<Long>() {
        @Override
        public Long invoke() {
            return SystemClock.elapsedRealtime();
        }
    };

    public static final AnchorHolder anchorHolder = new AnchorHolder();

    /**
     * Returns the estimated server time in milliseconds. Before the first sync it falls back to
     * the device wall clock.
     */
    public static long getServerTime() {
        // The volatile field is read once, so serverMs and elapsedMs come from the same anchor.
        ServerAnchor captured = anchorHolder.anchor;
        if (captured == null) {
            // No anchor yet: fall back to the wall clock.
            return wallClock.invoke();
        }
        long nowElapsed = elapsedClock.invoke();
        long deltaMs = nowElapsed - captured.elapsedMs;
        // A negative delta is clamped to zero, so the result never falls below the synced server
        // time.
        if (deltaMs < 0L) {
            deltaMs = 0L;
        }
        // Example: anchor serverMs 1,000,000 at elapsed 5,000; read at elapsed 8,000 returns
        // 1,003,000.
        return captured.serverMs + deltaMs;
    }

    /// Ignores non-positive values.
    public static void syncServerTime(long serverTimeMs) {
        if (serverTimeMs > 0L) {
            long nowElapsed = elapsedClock.invoke();
            // A new immutable anchor replaces the old one in a single write, so readers see either
            // the old pair or the new pair, never a mix.
            anchorHolder.anchor = new ServerAnchor(serverTimeMs, nowElapsed);
        }
    }
}
