// Stand-in for androidx.appcompat's menu presenter contract (renamed in the app's release build).
package k;

/** Something that shows a menu: the menu tells it when it closes, and it reports to a callback. */
public interface A_2 {
    /** The menu [menu] closed; [closeAll] is true when every open menu closes with it. */
    void b(n_2 menu, boolean closeAll);

    /** Sets who hears of this presenter's menus closing and submenus opening. */
    void f(z_2 callback);
}
