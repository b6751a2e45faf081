// Stand-in for androidx.appcompat's submenu builder (renamed in the app's release build).
package k;

/** A menu opened from another menu's popup; the popup needs nothing from it beyond a menu's. */
public final class G_2 extends n_2 {
}
