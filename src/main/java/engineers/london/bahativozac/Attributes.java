package engineers.london.bahativozac;

/**
 * Attribute arrays of the app's custom views, read by index in the order declared in attrs.xml.
 */
public final class Attributes {
    public static final class Styleable {
        /**
         * 0 style mode, 1 max speed, 2 progress, 3 background colour, 4 stroke width.
         */
        public static final int[] CircleProgressBar = R.styleable.CircleProgressBar;
    }
}
