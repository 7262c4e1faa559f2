package androidx.drawerlayout;

public final class R {
    public static final class attr {
    }

    public static final class dimen {
    }

    public static final class styleable {
        public static final int[] a = {2130969093};
    }
}
