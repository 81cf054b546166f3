/*
 * Robolectric test of SpeedometerView built from an attribute set. It checks that maxSpeed and
 * progress are read from the attributes, and that setting a speed unit replaces the scale.
 */
package engineers.london.bahativozac.ui.custom;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import engineers.london.bahativozac.R;
import engineers.london.bahativozac.settings.SpeedUnit;

@RunWith(RobolectricTestRunner.class)
public class SpeedometerViewTest {
    @Test
    public void readsItsAttributesFromXmlUntilTheUnitSetsTheScale() {
        // The attribute values are given as strings, just as XML would supply them, and the view
        // parses them.
        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.styleMode, "1")
                .addAttribute(R.attr.maxSpeed, "150")
                .addAttribute(R.attr.progress, "42.5")
                .addAttribute(R.attr.backgroundColor, "#FF0000")
                .addAttribute(R.attr.strokeWidth, "10dp")
                .build();
        // The view is constructed directly rather than inflated, so only these attributes apply.
        SpeedometerView view = new SpeedometerView(RuntimeEnvironment.getApplication(), attributes);
        assertEquals(150, view.getMaxSpeed());
        assertEquals(42.5f, view.getProgress(), 0.001f);

        // Setting a unit swaps the XML maxSpeed of 150 for a fixed scale per unit: 110 for MPH and
        // 220 for KMH.
        view.setSpeedUnit(SpeedUnit.MPH);
        assertEquals(110, view.getMaxSpeed());
        view.setSpeedUnit(SpeedUnit.KMH);
        assertEquals(220, view.getMaxSpeed());
        // Progress is capped at the unit's scale.
        view.setProgress(500f);
        // 500 is clamped to 220, the KMH maximum that is current at this point.
        assertEquals(220f, view.getProgress(), 0.001f);
    }
}
