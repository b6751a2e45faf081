// Stand-in for androidx.appcompat's menu presenter callback (renamed in the app's release build).
package k;

/** Hears what a menu popup does with its menus. */
public interface z_2 {
    /** [menu] closed; [closeAll] is true when every open menu closes with it. */
    void b(n_2 menu, boolean closeAll);

    /** [subMenu] is being opened from a popup. */
    void g(n_2 subMenu);
}
