/*
 * Lists the notify-interval choices, each pairing a minute count with a string resource for its
 * label; DONT_NOTIFY uses -1 minutes.
 */
package engineers.london.bahativozac.settings;

import engineers.london.bahativozac.R;

public enum NotifyInterval {
    DONT_NOTIFY(-1, R.string.dont_notify),
    ONE(1, R.string.one_min),
    FIVE(5, R.string.five_min),
    TEN(10, R.string.ten_min),
    TWENTY(20, R.string.twenty_min),
    THIRTY(30, R.string.thirty_min);

    private int minutes;

    private int labelRes;

    NotifyInterval(int minutes, int labelRes) {
        this.minutes = minutes;

        this.labelRes = labelRes;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getLabelRes() {
        return labelRes;
    }

    /**
     * Linear scan that returns the constant whose minutes match, or null for any other value, so
     * 15 gives null.
     */
    public static NotifyInterval fromMinutes(int minutes) {
        for (NotifyInterval type : NotifyInterval.values()) {
            if (type.getMinutes() == minutes) {
                return type;
            }
        }

        return null;
    }
}
