package unnamed;

public final class BooleanFlag {
    /**
     * Integer value of the {@code true} flag.
     */
    public static final int VALUE_TRUE = 1;

    /**
     * Integer value of the {@code false} flag.
     */
    public static final int VALUE_FALSE = 0;

    /**
     * The {@code true} flag.
     */
    public static final BooleanFlag TRUE = new BooleanFlag(VALUE_TRUE);

    /**
     * The {@code false} flag.
     */
    public static final BooleanFlag FALSE = new BooleanFlag(VALUE_FALSE);

    /**
     * The actual integer value of the flag.
     */
    public int value;

    /**
     * Creates a new flag.
     * @param newValue    integer value of the flag.
     */
    public BooleanFlag(int newValue) {
        value = newValue;
    }
}
