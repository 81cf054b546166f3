/*
 * Lists the selectable speed limits as bare numbers from 60 to 200 in 18 constants, with no unit
 * attached; valuesFor picks the subset that is offered for a given speed unit.
 */
package engineers.london.bahativozac.settings;

public enum  SpeedLimit {
    SIXTY(60),
    SIXTY_FIVE(65),
    SEVENTY(70),
    SEVENTY_FIVE(75),
    EIGHTY(80),
    EIGHTY_FIVE(85),
    NINETY(90),
    HUNDRED(100),
    HUNDRED_AND_TEN(110),
    HUNDRED_AND_TWENTY(120),
    HUNDRED_AND_THIRTY(130),
    HUNDRED_AND_FORTY(140),
    HUNDRED_AND_FIFTY(150),
    HUNDRED_AND_SIXTY(160),
    HUNDRED_AND_SEVENTY(170),
    HUNDRED_AND_EIGHTY(180),
    HUNDRED_AND_NINETY(190),
    TWO_HUNDRED(200);

    private int value;

    SpeedLimit(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear scan that returns the first constant with this number, or null when none matches, so
     * 95 gives null.
     */
    public static SpeedLimit fromValue(int intValue) {
        for (SpeedLimit type : SpeedLimit.values()) {
            if (type.getValue() == intValue) {
                return type;
            }
        }

        return null;
    }

    /**
     * KMH gets the 13 limits from 80 to 200, and MPH gets the 10 limits from 60 to 120. Any other
     * unit, MPS or null, gets all 18. Both the KMH and MPH lists include 120, the default stored
     * in Settings. Each call returns a fresh array, values() included, so a caller that changes it
     * affects no one else.
     */
    public static SpeedLimit[] valuesFor(SpeedUnit speedUnit) {
        if (speedUnit == SpeedUnit.KMH) {
            return new SpeedLimit[]{
                    EIGHTY,
                    NINETY,
                    HUNDRED,
                    HUNDRED_AND_TEN,
                    HUNDRED_AND_TWENTY,
                    HUNDRED_AND_THIRTY,
                    HUNDRED_AND_FORTY,
                    HUNDRED_AND_FIFTY,
                    HUNDRED_AND_SIXTY,
                    HUNDRED_AND_SEVENTY,
                    HUNDRED_AND_EIGHTY,
                    HUNDRED_AND_NINETY,
                    TWO_HUNDRED
            };
        } else if (speedUnit == SpeedUnit.MPH) {
            return new SpeedLimit[] {
                    SIXTY,
                    SIXTY_FIVE,
                    SEVENTY,
                    SEVENTY_FIVE,
                    EIGHTY,
                    EIGHTY_FIVE,
                    NINETY,
                    HUNDRED,
                    HUNDRED_AND_TEN,
                    HUNDRED_AND_TWENTY
            };
        } else  {
            return values();
        }
    }
}
