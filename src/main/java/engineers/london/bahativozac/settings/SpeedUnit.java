/*
 * Lists speed units with display labels. Each constant overrides convert to turn a whole-number
 * speed in its own unit into the unit it is asked for. A target that is the same unit, or null,
 * returns the input unchanged.
 */
package engineers.london.bahativozac.settings;

public enum SpeedUnit {
    MPS("m/s") {
        @Override
        public int convert(int speed, SpeedUnit speedUnit) {
            if (speedUnit == KMH) {
                // The product is cast to int, which truncates, so 25 m/s gives 90 km/h and 10 m/s
                // gives 22.36936, truncated to 22 mph.
                return (int)(speed * 3.6);
            } else if (speedUnit == MPH) {
                return (int)(speed * 2.236936);
            }
            return speed;
        }
    },

    KMH("km/h") {
        @Override
        public int convert(int speed, SpeedUnit speedUnit) {
            if (speedUnit == MPS) {
                return (int)(speed * 0.277778);
            } else if (speedUnit == MPH) {
                // Truncation again, so 100 km/h gives 62.1371, truncated to 62 mph.
                return (int)(speed * 0.621371);
            }
            return speed;
        }
    },

    MPH("mph") {
        @Override
        public int convert(int speed, SpeedUnit speedUnit) {
            if (speedUnit == MPS) {
                return (int)(speed * 0.44704);
            } else if (speedUnit == KMH) {
                return (int)(speed * 1.609344);
            }
            return speed;
        }
    };

    private String label;

    SpeedUnit(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public abstract int convert(int speed, SpeedUnit speedUnit);

    /**
     * The input is lowercased and compared with the all-lowercase labels, so "KM/H" matches KMH.
     * An unknown label returns null, and a null label throws NullPointerException.
     */
    public static SpeedUnit fromLabel(String label) {
        for (SpeedUnit type : SpeedUnit.values()) {
            if (type.getLabel().equals(label.toLowerCase())) {
                return type;
            }
        }

        return null;
    }
}
