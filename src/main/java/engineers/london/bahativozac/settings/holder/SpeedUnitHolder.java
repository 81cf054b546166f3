package engineers.london.bahativozac.settings.holder;

import engineers.london.bahativozac.settings.SpeedUnit;

/**
 * Wraps one SpeedUnit given at construction, read back through a getter; null is not rejected.
 */
public class SpeedUnitHolder {
    private SpeedUnit speedUnit;

    public SpeedUnitHolder(SpeedUnit speedUnit) {
        this.speedUnit = speedUnit;
    }

    public SpeedUnit getSpeedUnit() {
        return speedUnit;
    }
}
