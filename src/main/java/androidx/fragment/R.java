package androidx.fragment;

/**
 * None of these fields is final, so none is a compile-time constant: callers read the value at run
 * time, and these IDs cannot be used as switch case labels.
 */
public final class R {
    public static final class anim {
    }
    public static final class animator {
        public static int firstAnimator = 0x7f020000;
        public static int secondAnimator = 0x7f020001;
        public static int thirdAnimator = 0x7f020002;
        public static int fourthAnimator = 0x7f020003;
        public static int fifthAnimator = 0x7f020004;
        public static int sixthAnimator = 0x7f020005;
    }
    public static final class attr {
    }
    public static final class color {
    }
    public static final class dimen {
    }
    public static final class drawable {
    }
    public static final class id {
        public static int firstId = 0x7f0a0185;
        public static int secondId = 0x7f0a01f3;
        public static int thirdId = 0x7f0a0227;
    }
    public static final class integer {
    }
    public static final class layout {
    }
    public static final class string {
    }
    public static final class style {
    }
    public static final class styleable {
        /**
         * Each array lists its entries in ascending order, and the index fields depend on that
         * order, so inserting an entry shifts every later index.
         */
        public static int[] firstAttrs = new int[] {
            0x10101a5, 0x101031f, 0x1010647, 0x7f040096, 0x7f040151
        };
        // Positions of single attributes within fourthAttrs and fifthAttrs
        public static int fourthAttrsFirstIndex = 0;
        public static int[] secondAttrs = new int[] {
            0x7f04012c, 0x7f04012d, 0x7f04012e, 0x7f04012f, 0x7f040130, 0x7f040131, 0x7f040132
        };
        public static int fourthAttrsSecondIndex = 1;
        public static int[] thirdAttrs = new int[] {
            0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570, 0x7f04012a, 0x7f040133, 0x7f040134, 0x7f040135, 0x7f040211
        };
        public static int fourthAttrsThirdIndex = 2;
        public static int[] fourthAttrs = new int[] {
            0x1010003, 0x10100d0, 0x10100d1
        };
        /**
         * The same attribute can have a different index per array: 0x10100d1 is at index 1 here
         * (fifthAttrsSecondIndex) but at index 2 in fourthAttrs (fourthAttrsThirdIndex).
         */
        public static int fifthAttrsFirstIndex = 0;
        public static int[] fifthAttrs = new int[] {
            0x1010003, 0x10100d1
        };
        public static int fifthAttrsSecondIndex = 1;
        public static int[] sixthAttrs = new int[] {
            0x101019d, 0x101019e, 0x10101a1, 0x10101a2, 0x10101a3, 0x10101a4, 0x1010201, 0x101020b, 0x1010510, 0x1010511, 0x1010512, 0x1010513
        };
        public static int[] seventhAttrs = new int[] {
            0x10101a5, 0x1010514
        };
    }
}
