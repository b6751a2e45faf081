// Stand-in for androidx.emoji2's font-request emoji config (renamed in the app's release build).
package V;

/** The emoji config whose font comes from the loader [a]. */
public class q_2 {
    public final p a;

    public q_2(p loader) {
        this.a = loader;
    }
}
