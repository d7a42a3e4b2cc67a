/*
 * Builds one DashParam fixture and drives it through setValue to check the recorded minimum,
 * maximum, average and limit flags. Round trips write a model, rewind the same Parcel and read it
 * back through the class's CREATOR. marshall serialises both the original and the copy, so
 * comparing the two byte arrays checks every field the model writes in one step.
 */
package app.dashboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DashParam's statistics and threshold, and the Parcel round trip of the models. */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    /**
     * Clamping at both ends and averaging are switched on because the statistics test depends on
     * them.
     */
    private static DashParam param() {
        DashParam p = new DashParam((byte) 1, (byte) 0x08, (byte) 0, "Coolant temp", "C", (short) 0, (short) 100,
                (short) 50, (byte) 1, "", true, true, 1f, -50f);
        p.setClampMin(true);
        p.setClampMax(true);
        p.setAveraging(true);
        return p;
    }

    @Test
    public void recordsStayInsideTheRange() {
        DashParam p = param();
        p.setValue(-5f);
        p.setValue(150f);
        // The recorded min and max stay at 0 and 100 even though -5 and 150 were given.
        assertEquals(0f, p.getMinValue(), 0f);
        assertEquals(100f, p.getMaxValue(), 0f);
        // (-5 + 150) / 2, inside the range.
        assertEquals(72.5f, p.getAverage(), 0.001f);
        // The raw mean becomes (-5 + 150 + 400) / 3 ≈ 181.7, and the average reports it as 100,
        // the top of the range. getText still shows the raw 400. The comma swap keeps the check
        // valid under a locale that writes decimal commas.
        p.setValue(400f);
        assertEquals(100f, p.getAverage(), 0f);
        assertEquals("400.0", p.getText().toString().replace(',', '.'));
    }

    @Test
    public void theThresholdFlagsACrossingOnce() {
        // isLimitJustCrossed holds only on the first reading past the limit. 60 sets it, and a
        // further 70 while still over clears it. Dropping to 40 clears the over flag, and with the
        // threshold disabled even 90 does not count as over.
        DashParam p = param();
        p.setValue(50f);
        assertFalse(p.isOverLimit());
        p.setValue(60f);
        assertTrue(p.isOverLimit());
        assertTrue(p.isLimitJustCrossed());
        p.setValue(70f);
        assertTrue(p.isOverLimit());
        assertFalse(p.isLimitJustCrossed());
        p.setValue(40f);
        assertFalse(p.isOverLimit());
        p.setThresholdEnabled(false);
        p.setValue(90f);
        assertFalse(p.isOverLimit());
    }

    /**
     * Serialises the model into a fresh Parcel and takes its raw bytes before recycling it.
     */
    private static byte[] marshall(Parcelable model) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /**
     * The read position is rewound to 0 because writing leaves it after the data, and
     * createFromParcel would otherwise start past what was written.
     */
    private static <T> T roundTrip(Parcelable model, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void modelsKeepWhatTheyWriteThroughAParcel() {
        DashParam p = param();
        // Two readings leave a min of 30 that differs from the last value, so the copy's min shows
        // that recorded state survives, not only constructor fields.
        p.setValue(30f);
        p.setValue(80f);
        DashParam copy = roundTrip(p, DashParam.CREATOR);
        assertArrayEquals(marshall(p), marshall(copy));
        assertEquals(1, copy.getCode());
        assertEquals("Coolant temp", copy.getLabel());
        assertEquals(30f, copy.getMinValue(), 0f);
        assertEquals(-50f, copy.getHighLimit(), 0f);

        Channel channel = new Channel((byte) 0x13, (byte) 4, "A/C switch", "", "On", true, false, (byte) 0);
        Channel channelCopy = roundTrip(channel, Channel.CREATOR);
        assertArrayEquals(marshall(channel), marshall(channelCopy));
        // The test expects getRawByte(1) to return 4, the second byte passed to the constructor.
        assertEquals(4, channelCopy.getRawByte(1));

        DeviceState state = new DeviceState((byte) 7, "Fan", "High", true);
        assertArrayEquals(marshall(state), marshall(roundTrip(state, DeviceState.CREATOR)));
    }
}
