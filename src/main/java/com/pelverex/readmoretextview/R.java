package com.pelverex.readmoretextview;

public final class R {

    public static final class attr {
        public attr() {
        }
    }

    public static final class color {
        public color() {
        }
    }

    public static final class id {
        public id() {
        }
    }

    public static final class string {
        public string() {
        }
    }

    public static final class styleable {
        public static final int[] ReadMoreTextView = {2130968871, 2130969923, 2130970217, 2130970218, 2130970219, 2130970220, 2130970221};
    }
}
