/*
 * Checks the settings and unit rules without a running service. It covers the defaults of Settings
 * and their write-through to the shared preferences file, speed-unit conversion and lookup by
 * label, the speed limits and intervals offered for each unit, and how TripStats rounds distance
 * and averages over whole seconds.
 */
package engineers.london.bahativozac.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void settingsStartWithTheirDefaultsAndPersistWhatIsSet() {
        Settings settings = Settings.getInstance();
        assertEquals(5, settings.getNotifyInterval());
        assertEquals(120, settings.getMaxAllowedAverageSpeed());
        assertEquals("km/h", settings.getSpeedUnit());
        assertTrue(settings.isInitialSettings());

        settings.setNotifyInterval(-1);
        settings.setMaxAllowedAverageSpeed(85);
        settings.setSpeedUnit("mph");
        settings.setInitialSettings(false);
        // The file is read directly, so the test proves that the setters write under these keys
        // rather than only holding the values in memory.
        SharedPreferences stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("DefaultSharedPreferences", Context.MODE_PRIVATE);
        assertEquals(-1, stored.getInt("notifyInterval", 0));
        assertEquals(85, stored.getInt("maxAllowedAverageSpeed", 0));
        assertEquals("mph", stored.getString("speedUnit", null));
        assertFalse(stored.getBoolean("initialSettings", true));
        assertEquals(-1, settings.getNotifyInterval());
        assertEquals(85, settings.getMaxAllowedAverageSpeed());
        assertEquals("mph", settings.getSpeedUnit());
        assertFalse(settings.isInitialSettings());
    }

    @Test
    public void speedUnitsConvertByTruncatingAndAreFoundByLabel() {
        // Every conversion truncates: 10 m/s is 36 km/h; 22.37 mph becomes 22; 3 km/h is 0.83 m/s,
        // which becomes 0; 100 km/h is 62.1 mph, which becomes 62; 10 mph is 4.47 m/s, which
        // becomes 4; 100 mph is 160.9 km/h, which becomes 160.
        assertEquals(36, SpeedUnit.MPS.convert(10, SpeedUnit.KMH));
        assertEquals(22, SpeedUnit.MPS.convert(10, SpeedUnit.MPH));
        assertEquals(0, SpeedUnit.KMH.convert(3, SpeedUnit.MPS));
        assertEquals(62, SpeedUnit.KMH.convert(100, SpeedUnit.MPH));
        assertEquals(4, SpeedUnit.MPH.convert(10, SpeedUnit.MPS));
        assertEquals(160, SpeedUnit.MPH.convert(100, SpeedUnit.KMH));
        assertEquals(7, SpeedUnit.KMH.convert(7, SpeedUnit.KMH));

        // Lookup ignores case, and an unknown label gives null.
        assertEquals(SpeedUnit.KMH, SpeedUnit.fromLabel("KM/H"));
        assertEquals(SpeedUnit.MPH, SpeedUnit.fromLabel("mph"));
        assertNull(SpeedUnit.fromLabel("knots"));
    }

    @Test(expected = NullPointerException.class)
    public void aMissingUnitLabelThrows() {
        SpeedUnit.fromLabel(null);
    }

    @Test
    public void speedLimitsAndIntervalsAreFoundByValueAndOfferedPerUnit() {
        assertEquals(SpeedLimit.EIGHTY_FIVE, SpeedLimit.fromValue(85));
        assertNull(SpeedLimit.fromValue(95));
        // km/h offers 13 limits from 80 to 200, and mph offers 10 from 60 to 120. Any other unit,
        // or null, gets every limit.
        SpeedLimit[] kmh = SpeedLimit.valuesFor(SpeedUnit.KMH);
        assertEquals(13, kmh.length);
        assertEquals(SpeedLimit.EIGHTY, kmh[0]);
        assertEquals(SpeedLimit.TWO_HUNDRED, kmh[12]);
        SpeedLimit[] mph = SpeedLimit.valuesFor(SpeedUnit.MPH);
        assertEquals(10, mph.length);
        assertEquals(SpeedLimit.SIXTY, mph[0]);
        assertEquals(SpeedLimit.HUNDRED_AND_TWENTY, mph[9]);
        assertArrayEquals(SpeedLimit.values(), SpeedLimit.valuesFor(SpeedUnit.MPS));
        assertArrayEquals(SpeedLimit.values(), SpeedLimit.valuesFor(null));

        // -1 minutes stands for do not notify; 15 is not an offered interval, so it gives null.
        assertEquals(NotifyInterval.DONT_NOTIFY, NotifyInterval.fromMinutes(-1));
        assertEquals(NotifyInterval.THIRTY, NotifyInterval.fromMinutes(30));
        assertNull(NotifyInterval.fromMinutes(15));
    }

    @Test
    public void tripStatsRoundDistancesAndAverageOverWholeSeconds() {
        TripStats trip = new TripStats();
        trip.addMeters(1000);
        trip.addMeters(234);
        assertEquals(1234, trip.getMeters(), 0);
        // 1234 m is shown as 1.2 km and 0.8 mi (0.767), rounded to one decimal.
        assertEquals(1.2, trip.getKilometers(), 0);
        assertEquals(0.8, trip.getMiles(), 0);

        // 999 ms counts as 0 s, and the average is then 0 rather than the result of dividing by
        // zero. After 1499 ms it counts as 1 s, so the average is 1234 m/s.
        trip.addElapsed(999);
        assertEquals(0, trip.getAverageSpeed());
        trip.addElapsed(500); // 1.499 s counts as 1 s
        assertEquals(1234, trip.getAverageSpeed());

        TripStats mile = new TripStats();
        mile.addMeters(1609);
        mile.addElapsed(100_000); // 16 m/s
        assertEquals(1.0, mile.getMiles(), 0);
        assertEquals(1.6, mile.getKilometers(), 0);
        // 16 m/s times 3.6 is 57.6 km/h and times 2.237 is 35.8 mph, both truncated.
        assertEquals(57, mile.getAverageKmh());
        assertEquals(35, mile.getAverageMph());
    }
}
