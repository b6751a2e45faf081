/*
 * Shows a menu's items as a focusable list popup anchored to a view, and opens submenus as further
 * popups. The constructor builds the item adapter, computes the width limit and registers with the
 * menu through menu.b. The short overrides set the anchor, gravity, offsets and callbacks before
 * show() runs. show() wires the dismiss, key, layout and attach listeners, measures the width
 * once, can add a disabled title header and then displays the list; onDismiss removes that wiring
 * and notifies the menu and any dismiss listener. Once dismissed, the instance cannot be shown
 * again, because show() throws when dismissed is true.
 */
package k;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import l.N0_2;
import l.w0_2;

public final class RouteColorPalette extends v_2 implements PopupWindow.OnDismissListener, View.OnKeyListener {
    public View anchor;
    public final int defStyleAttr;
    public final k_2 adapter;
    public final e_2 attachListener;
    public z_2 callback;
    public final Context context;
    public w_2 dismissListener;
    public boolean dismissed;
    public final d_2 globalLayoutListener;
    public int gravity;
    public final boolean isOverflow;
    public int measuredWidth;
    public final N0_2 popup;
    public final int popupWidth;
    public View shownAnchor;
    public boolean showTitle;
    public final n_2 menu;
    public ViewTreeObserver treeObserver;
    public boolean widthMeasured;

    public RouteColorPalette(int defStyleAttr, Context context, View view, n_2 menu, boolean isOverflow) {
        // Both listeners receive this popup; show() registers them on the anchor, and onDismiss
        // removes them.
        this.globalLayoutListener = new d_2(1, this);
        this.attachListener = new e_2(this, 1);
        this.gravity = 0;
        this.context = context;
        this.menu = menu;
        this.isOverflow = isOverflow;
        this.adapter = new k_2(menu, LayoutInflater.from(context), isOverflow, com.brirato.tuktuk_driver.R.layout.abc_popup_menu_item_layout);
        this.defStyleAttr = defStyleAttr;
        Resources resources = context.getResources();
        // The width limit is the larger of half the screen width and the dialog-width dimension.
        // For example, a 1080 px screen gives 540, and a 580 px dimension raises it to 580.
        int halfScreenWidth = resources.getDisplayMetrics().widthPixels / 2;
        this.popupWidth = Math.max(halfScreenWidth, resources.getDimensionPixelSize(com.brirato.tuktuk_driver.R.dimen.abc_config_prefDialogWidth));
        this.anchor = view;
        this.popup = new N0_2(context, null, defStyleAttr);
        // Called last, once every field this class reads is set.
        menu.b(this, context);
    }

    @Override
    public final boolean g() {
        return false;
    }

    @Override
    public final w0_2 getListView() {
        return this.popup.c;
    }

    @Override
    public final boolean isShowing() {
        // dismissed stays true once onDismiss has run, so a dismissed instance reports that it is
        // not showing.
        return !this.dismissed && this.popup.y.isShowing();
    }

    @Override
    public final void dismiss() {
        if (isShowing()) {
            this.popup.dismiss();
        }
    }

    @Override
    public final void b(n_2 closedMenu, boolean closeAll) {
        // Close events for any other menu are ignored.
        if (closedMenu != this.menu) {
            return;
        }
        dismiss();
        z_2 menuCallback = this.callback;
        if (menuCallback != null) {
            // The callback is told only after this popup has been dismissed.
            menuCallback.b(closedMenu, closeAll);
        }
    }

    @Override
    public final void k(n_2 addedMenu) {
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Releasing the menu key dismisses the popup and consumes the event.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public final boolean d(G_2 menuBuilder) {
        if (!menuBuilder.hasVisibleItems()) {
            return false;
        }
        // The submenu helper is anchored to shownAnchor, the view this popup was actually shown
        // on, not to the current anchor.
        y_2 helper = new y_2(this.defStyleAttr, this.context, this.shownAnchor, menuBuilder, this.isOverflow);
        z_2 menuCallback = this.callback;
        helper.h = menuCallback;
        A_2 presenter = helper.i;
        if (presenter != null) {
            presenter.f(menuCallback);
        }
        boolean shouldForceIcons = v_2.t(menuBuilder);
        helper.g = shouldForceIcons;
        v_2 presenterPopup = helper.i;
        if (presenterPopup != null) {
            presenterPopup.n(shouldForceIcons);
        }
        helper.j = this.dismissListener;
        // The pending dismiss listener moves to the submenu helper, so this popup's onDismiss will
        // no longer call it.
        this.dismissListener = null;
        this.menu.c(false);
        N0_2 listPopup = this.popup;
        // The horizontal offset starts from the value set by p(), and the vertical offset comes
        // from popup.m().
        int horizontalOffset = listPopup.f_3;
        int verticalOffset = listPopup.m();
        // Gravity is resolved against the layout direction.
        View view = this.anchor;
        // Right-aligned popups open the submenu from the anchor's right edge.
        if ((Gravity.getAbsoluteGravity(this.gravity, view.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            // For example, an offset of 0 with a 200 px wide anchor gives 200.
            horizontalOffset += view.getWidth();
        }
        // If helper.b() returns true, positioning is skipped; otherwise helper.e must be non-null,
        // or d returns false without telling the callback.
        if (!helper.b()) {
            if (helper.e == null) {
                return false;
            }
            helper.d(horizontalOffset, verticalOffset, true, true);
        }
        // Both branches return true; the callback is told about the opened submenu only when one
        // is set.
        z_2 openCallback = this.callback;
        if (openCallback != null) {
            openCallback.g(menuBuilder);
            return true;
        }
        return true;
    }

    @Override
    public final void m(View view) {
        // Changes only where the next show() anchors; a popup that is already showing keeps
        // shownAnchor.
        this.anchor = view;
    }

    @Override
    public final void f(z_2 menuCallback) {
        this.callback = menuCallback;
    }

    @Override
    public final void n(boolean forceShowIcon) {
        this.adapter.c = forceShowIcon;
    }

    @Override
    public final void o(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public final void p(int offset) {
        // Stored on popup.f_3, which d() also reads as the submenu's starting horizontal offset.
        this.popup.f_3 = offset;
    }

    @Override
    public final void onDismiss() {
        // Set first, so isShowing() is already false for the listeners notified below and show()
        // will refuse this instance afterwards.
        this.dismissed = true;
        this.menu.c(true);
        ViewTreeObserver viewTreeObserver = this.treeObserver;
        if (viewTreeObserver != null) {
            // A ViewTreeObserver stops being alive when the view hierarchy changes, so the
            // anchor's current observer is fetched to remove the listener from a live one.
            if (!viewTreeObserver.isAlive()) {
                this.treeObserver = this.shownAnchor.getViewTreeObserver();
            }
            this.treeObserver.removeGlobalOnLayoutListener(this.globalLayoutListener);
            this.treeObserver = null;
        }
        // Relies on show() having run, because shownAnchor is set only there.
        this.shownAnchor.removeOnAttachStateChangeListener(this.attachListener);
        w_2 listener = this.dismissListener;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public final void q(PopupWindow.OnDismissListener onDismissListener) {
        // The cast requires a w_2; any other OnDismissListener throws ClassCastException here.
        this.dismissListener = (w_2) onDismissListener;
    }

    @Override
    public final void r(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public final void s(int offset) {
        this.popup.j(offset);
    }

    @Override
    public final void h() {
        // Makes the next show() measure the width again from the changed items.
        this.widthMeasured = false;
        k_2 menuAdapter = this.adapter;
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void show() {
        // Calling show() while the popup is already showing does nothing.
        if (!isShowing()) {
            if (!this.dismissed) {
                View view = this.anchor;
                if (view != null) {
                    // shownAnchor records the anchor in use, so later m() calls do not move this
                    // popup.
                    this.shownAnchor = view;
                    N0_2 listPopup = this.popup;
                    listPopup.y.setOnDismissListener(this);
                    listPopup.p = this;
                    listPopup.x = true;
                    listPopup.y.setFocusable(true);
                    View view2 = this.shownAnchor;
                    // The layout listener is added only when no observer is held, so it is not
                    // registered twice.
                    boolean firstObserver = this.treeObserver == null;
                    ViewTreeObserver viewTreeObserver = view2.getViewTreeObserver();
                    this.treeObserver = viewTreeObserver;
                    if (firstObserver) {
                        viewTreeObserver.addOnGlobalLayoutListener(this.globalLayoutListener);
                    }
                    view2.addOnAttachStateChangeListener(this.attachListener);
                    listPopup.o = view2;
                    listPopup.l_3 = this.gravity;
                    Context context = this.context;
                    k_2 menuAdapter = this.adapter;
                    // The measured width is cached, and h() clears widthMeasured to force a new
                    // measurement.
                    if (!this.widthMeasured) {
                        this.measuredWidth = v_2.l(menuAdapter, context, this.popupWidth);
                        this.widthMeasured = true;
                    }
                    listPopup.q(this.measuredWidth);
                    // The popup needs no input method, so it can overlap the keyboard.
                    listPopup.y.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                    Rect rect = this.a;
                    // Copies the inherited rect a, so later changes to a do not reach the popup.
                    listPopup.w = rect != null ? new Rect(rect) : null;
                    // popup.c is read right after this call, and show() runs again once the header
                    // and adapter are in place.
                    listPopup.show();
                    w0_2 listView = listPopup.c;
                    // This lets the menu key close the popup through onKey.
                    listView.setOnKeyListener(this);
                    if (this.showTitle) {
                        n_2 headerMenu = this.menu;
                        if (headerMenu.m != null) {
                            FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(com.brirato.tuktuk_driver.R.layout.abc_popup_menu_header_item_layout, listView, false);
                            // A layout without a title view simply gets no title text.
                            TextView textView = frameLayout.findViewById(android.R.id.title);
                            if (textView != null) {
                                textView.setText(headerMenu.m);
                            }
                            frameLayout.setEnabled(false);
                            // The header is disabled and added as not selectable, so it never acts
                            // as a menu item.
                            listView.addHeaderView(frameLayout, null, false);
                        }
                    }
                    // The header is added before the adapter is attached, which older ListView
                    // versions require.
                    listPopup.o(menuAdapter);
                    listPopup.show();
                    return;
                }
            }
            // Reached when dismissed is already true or when no anchor is set.
            throw new IllegalStateException("StandardMenuPopup cannot be used without an anchor");
        }
    }
}
