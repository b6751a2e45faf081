// Stand-in for androidx.core's path-data node (renamed in the app's release build).
package C;

/** One path command: its letter and its numbers. */
public class d_2 {
    public char a;
    public float[] b;

    public d_2(char type, float[] params) {
        this.a = type;
        this.b = params;
    }

    /** Copies [node]; the numbers are copied too, so changing one node leaves the other alone. */
    public d_2(d_2 node) {
        this.a = node.a;
        this.b = node.b.clone();
    }
}
