// Stand-in for a renamed androidx menu-item class (renamed in the app's release build).
package G0;

/** The item CompatUtils.onEnabledChanged receives; no caller reads anything from it. */
public class q0_2 {
}
