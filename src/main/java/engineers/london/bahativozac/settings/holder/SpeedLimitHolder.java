package engineers.london.bahativozac.settings.holder;

import engineers.london.bahativozac.settings.SpeedLimit;

/**
 * Wraps one SpeedLimit chosen at construction and exposes it through a getter; the constructor
 * does not reject null.
 */
public class SpeedLimitHolder {
    private SpeedLimit speedLimit;

    public SpeedLimitHolder(SpeedLimit speedLimit) {
        this.speedLimit = speedLimit;
    }

    public SpeedLimit getSpeedLimit() {
        return speedLimit;
    }
}
