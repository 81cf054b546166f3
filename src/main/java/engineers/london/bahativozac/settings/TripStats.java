/*
 * Adds up a trip's distance in meters and its elapsed time in milliseconds, and derives rounded
 * distances and whole-number average speeds from these totals.
 */
package engineers.london.bahativozac.settings;

public class TripStats {
    private double meters;

    private long elapsedMillis;

    private long startTime;

    private double lastSpeed;

    public double getMeters() {
        return meters;
    }

    public void addMeters(double meters) {
        this.meters += meters;
    }

    public void addElapsed(long elapsedMillis) {
        this.elapsedMillis += elapsedMillis;
    }

    public double getKilometers() {
        // Dividing by 100 and rounding gives tenths of a kilometre, so 12345 m becomes 123.45,
        // rounded to 123, giving 12.3 km.
        return Math.round(this.meters / 100) / 10.0;
    }

    public void setLastSpeed(double lastSpeed) {
        this.lastSpeed = lastSpeed;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public double getMiles() {
        // Multiplying by 0.00621371 gives tenths of a mile, so 1609.344 m becomes 10.0, giving 1.0
        // mile.
        return Math.round(this.meters * 0.00621371) / 10.0;
    }

    /**
     * Result is in m/s, and the integer division drops part seconds, so 1000 m over 61500 ms gives
     * 1000/61, truncated to 16.
     */
    public int getAverageSpeed() {
        // Needs at least one whole second, the divisor is in whole seconds
        return this.elapsedMillis >= 1000 ? (int) (this.meters / (this.elapsedMillis / 1000)) : 0;
    }

    public int getAverageKmh() {
        // Converts the already truncated m/s value, so 16 m/s gives 57.6, truncated to 57 km/h.
        return SpeedUnit.MPS.convert(getAverageSpeed(), SpeedUnit.KMH);
    }

    public int getAverageMph() {
        return SpeedUnit.MPS.convert(getAverageSpeed(), SpeedUnit.MPH);
    }
}
