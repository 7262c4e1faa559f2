/*
 * Runnable that does one of two jobs, picked by kind. For kind 0 the payload is a drag callback:
 * if its drawer shows less than the edge size, the drawer is moved so that exactly that many
 * pixels are on screen, b(…, true) is called on the opposite drawer, and the children's touches
 * are cancelled once. Any other kind calls d(false) on the DrawerLayout given as payload.
 */
package androidx.drawerlayout.widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public final class c implements Runnable {
    public final Object b;
    public final int a;

    public c(Object payload, int kind) {
        this.a = kind;
        this.b = payload;
    }

    @Override
    public final void run() {
        int leftEdge;
        int index = 0;
        Object payload = this.b;
        switch (this.a) {
            case 0:
                DrawerLayout.ViewDragCallback viewDragCallback = (DrawerLayout.ViewDragCallback) payload;
                int edgeSize = viewDragCallback.b.o;
                // When the callback's a is 3, the drawer comes from e(3) and is placed against the
                // left side; otherwise it comes from e(5) and is placed against the right side.
                if (viewDragCallback.a == 3) {
                    leftEdge = 1;
                } else {
                    leftEdge = 0;
                }
                DrawerLayout drawerLayout = viewDragCallback.this$0;
                View drawer;
                int targetLeft;
                if (leftEdge != 0) {
                    drawer = drawerLayout.e(3);
                    // Width 300 and edgeSize 20 give -280, leaving 20 pixels on screen. With no
                    // drawer the value is just edgeSize.
                    targetLeft = (drawer != null ? -drawer.getWidth() : 0) + edgeSize;
                } else {
                    drawer = drawerLayout.e(5);
                    // Layout width 1080 and edgeSize 20 give 1060.
                    targetLeft = drawerLayout.getWidth() - edgeSize;
                }
                // Moves the drawer only when it shows less than the target. For example, a left of
                // -300 is below -280, so it moves. A drawer at or past the target is left alone.
                if (drawer != null && ((leftEdge != 0 && drawer.getLeft() < targetLeft) || (leftEdge == 0 && drawer.getLeft() > targetLeft))) {
                    // The move happens only when i(drawer) returns 0; any other state skips it.
                    if (drawerLayout.i(drawer) == 0) {
                        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) drawer.getLayoutParams();
                        viewDragCallback.b.s(drawer, targetLeft, drawer.getTop());
                        layoutParams.c = true;
                        drawerLayout.invalidate();
                        int otherGravity;
                        if (viewDragCallback.a == 3) {
                            otherGravity = 5;
                        } else {
                            otherGravity = 3;
                        }
                        View otherDrawer = drawerLayout.e(otherGravity);
                        if (otherDrawer != null) {
                            drawerLayout.b(otherDrawer, true);
                        }
                        // K makes the cancel run at most once until K is cleared elsewhere. index
                        // is still 0 here from the top of run.
                        if (!drawerLayout.K) {
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // Cancel the current touch on every child
                            MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            int childCount = drawerLayout.getChildCount();
                            while (index < childCount) {
                                drawerLayout.getChildAt(index).dispatchTouchEvent(cancelEvent);
                                index++;
                            }
                            cancelEvent.recycle();
                            drawerLayout.K = true;
                        }
                    }
                    return;
                }
                return;
            // The caller must pair any non-zero kind with a DrawerLayout payload, or this cast
            // throws.
            default:
                ((DrawerLayout) payload).d(false);
                return;
        }
    }
}
