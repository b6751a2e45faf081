/*
 * Mutable box for the current ServerAnchor; volatile makes each replacement visible across
 * threads.
 */
package app.bridge;

public final class AnchorHolder {
    public volatile ServerAnchor anchor;
}
