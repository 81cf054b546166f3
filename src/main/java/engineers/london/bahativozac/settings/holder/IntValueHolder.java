package engineers.london.bahativozac.settings.holder;

/**
 * Wraps one int that is set in the constructor and can only be read back.
 */
public class IntValueHolder {
    private int value;

    public IntValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
