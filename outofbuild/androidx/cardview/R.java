package androidx.cardview;

public final class R {
    public static final class attr {
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class style {
    }

    public static final class styleable {
        public static final int[] a = {16843071, 16843072, 2130968762, 2130968763, 2130968764, 2130968767, 2130968768, 2130968770, 2130968970, 2130968971, 2130968973, 2130968974, 2130968976};
    }
}
