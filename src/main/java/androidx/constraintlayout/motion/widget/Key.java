/*
 * Abstract base for keyframes: it holds the shared fields a, b, c and the map d, and subclasses
 * supply cloning, attribute loading and the filling of maps and sets through the abstract methods.
 */
package androidx.constraintlayout.motion.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.HashSet;

public abstract class Key {
    public HashMap d;
    public int a = -1;
    public String c = null;
    public int b = -1;

    public abstract void a(HashMap hashMap);

    @Override
    public abstract Key clone();

    public abstract void d(HashSet hashSet);

    public abstract void e(Context context, AttributeSet attributeSet);

    // Reads a number as float, parsing its text when it is not already a Float
    public static float g(Number v) {
        return v instanceof Float ? ((Float) v).floatValue() : Float.parseFloat(v.toString());
    }

    /**
     * Copies the four base fields from src. d is copied by reference, so both keys then share one
     * map. Returns this so the call can be chained.
     */
    public Key c(Key src) {
        this.a = src.a;
        this.b = src.b;
        this.c = src.c;
        this.d = src.d;
        return this;
    }

    public void f(HashMap interpolation) {
    }
}
