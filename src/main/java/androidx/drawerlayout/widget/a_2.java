/*
 * Accessibility command on a DrawerLayout that acts only when DrawerLayout.n accepts the view and
 * i(view) is not 2; it then calls b(view, true) and reports the command handled, otherwise false.
 */
package androidx.drawerlayout.widget;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public final class a_2 implements AccessibilityViewCommand {
    public final DrawerLayout a;

    public a_2(DrawerLayout drawerLayout) {
        this.a = drawerLayout;
    }

    @Override
    public final boolean a(View view) {
        int[] unused = DrawerLayout.W;
        DrawerLayout drawerLayout = this.a;
        if (DrawerLayout.n(view) && drawerLayout.i(view) != 2) {
            drawerLayout.b(view, true);
            return true;
        }
        return false;
    }
}
