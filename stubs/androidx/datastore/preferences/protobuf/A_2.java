// Stand-in for the protobuf runtime's invalid-data exception in androidx.datastore (renamed in the app's release build).
package androidx.datastore.preferences.protobuf;

import java.io.IOException;

/** Thrown when bytes cannot be decoded; CompatUtils only declares it. */
public class A_2 extends IOException {
}
