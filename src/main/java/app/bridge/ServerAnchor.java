/*
 * Immutable pair of a server timestamp and the elapsed-realtime reading taken when it arrived,
 * compared and hashed by both values.
 */
package app.bridge;

public final class ServerAnchor {
    public final long serverMs;
    public final long elapsedMs;

    public ServerAnchor(long serverMs, long elapsedMs) {
        this.serverMs = serverMs;
        this.elapsedMs = elapsedMs;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ServerAnchor)) return false;
        ServerAnchor serverAnchor = (ServerAnchor) other;
        if (serverMs != serverAnchor.serverMs) return false;
        return elapsedMs == serverAnchor.elapsedMs;
    }

    @Override
    public final int hashCode() {
        int result = Long.hashCode(serverMs);
        // Computes 31 * hash(serverMs) + hash(elapsedMs), so two anchors that are equal always
        // hash equally.
        return (result * 31) + Long.hashCode(elapsedMs);
    }

    @Override
    public final String toString() {
        return "Anchor(serverMs=" + serverMs + ", elapsedMs=" + elapsedMs + ")";
    }
}
