/*
 * Holds one dashboard parameter: its configuration (raw bytes, labels, floor/ceiling range,
 * threshold, decimals, limits) and its latest value. setValue is the single entry point for new
 * readings. It formats the display text, updates the optional minimum, maximum and running
 * average, and then recomputes the threshold flags. The statistics live in shared fields that
 * configure leaves alone. A Parcel constructor and writeToParcel carry configuration and
 * accumulated statistics between components.
 */
package app.dashboard;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class DashParam implements Parcelable {
    private byte code;
    private byte[] rawBytes = new byte[2];
    private boolean overLimit, thresholdEnabled, clampMax, clampMin, averaging, limitJustCrossed, enabled;
    private CharSequence label, unitLabel;
    private short floor, ceiling, threshold;
    private byte decimals;
    private float lowLimit, highLimit, minValue, maxValue, average;
    private CharSequence text;
    private Float value;
    /**
     * Raw running total and sample count for the average. Unlike average, these are never clamped.
     */
    private double sum = 0.0;
    private int count = 0;

    public DashParam(byte code, byte byte0, byte byte1, CharSequence label, CharSequence unitLabel, short floor, short ceiling, short threshold, byte decimals, CharSequence text, boolean enabled, boolean thresholdEnabled, float lowLimit, float highLimit) {
        this.overLimit = false;
        this.limitJustCrossed = false;
        this.code = code;
        rawBytes[0] = byte0;
        rawBytes[1] = byte1;
        this.label = label;
        this.unitLabel = unitLabel;
        this.floor = floor;
        this.ceiling = ceiling;
        this.threshold = threshold;
        this.decimals = decimals;
        this.text = text;
        this.enabled = enabled;
        this.thresholdEnabled = thresholdEnabled;
        this.lowLimit = lowLimit;
        this.highLimit = highLimit;
        this.clampMin = false;
        this.clampMax = false;
        this.averaging = false;
        // Starting min at the ceiling and max at the floor means the first reading inside the
        // range replaces both. With range 0..100, a reading of 30 makes min 30 and max 30.
        minValue = ceiling;
        maxValue = floor;
        average = ceiling;
    }

    private void updateStats() {
        // Each tracked extreme is held inside floor..ceiling. With ceiling 100, a reading of 150
        // under clampMax records 100 as the maximum.
        if(clampMin) // remember minimum value
            if(value < minValue)
                minValue = value < floor ? floor : value;
        if(clampMax) // remember maximum value
            if(value > maxValue)
                maxValue = value > ceiling ? ceiling : value;
        if(averaging) { // continuous running average calculation
            sum += value;
            count++;
            // Readings 10 and 20 give sum 30, count 2, average 15. The result is then held inside
            // floor..ceiling.
            average = (float) (sum / (double) count);
            if(average < floor)
                average = floor;
            if(average > ceiling)
                average = ceiling;
        }
    }

    private void updateOverLimit() {
        // With threshold disabled, both flags keep their previous values.
        if(thresholdEnabled) { // enabled threshold, check if new limit reached
            // The comparison is strict. With threshold 50, readings 40, 60, 70, 50 give
            // just-crossed false, true, false, false, and over-limit false, true, true, false.
            if(value > threshold) {
                if(!overLimit) { // went over
                    overLimit = true;
                    limitJustCrossed = true;
                }
                else // already over
                    limitJustCrossed = false;
            } else { // either went under or still under
                overLimit = false;
                limitJustCrossed = false;
            }
        }
    }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setDecimals(byte decimals) { this.decimals = decimals; }
    public void setClampMax(boolean clampMax) { this.clampMax = clampMax; }
    public void setCeiling(short ceiling) { this.ceiling = ceiling; }
    public void setClampMin(boolean clampMin) { this.clampMin = clampMin; }
    public void setFloor(short floor) { this.floor = floor; }
    public void setAveraging(boolean averaging) { this.averaging = averaging; }
    public void setText(CharSequence text) { this.text = text; }
    /**
     * Text is formatted before statistics and limits are updated. Decimals 2 and 3.14159 give
     * "3.14", using the default locale's separator. The value must be non-null whenever clampMin,
     * clampMax, averaging or thresholdEnabled is set, because those comparisons unbox it.
     */
    public void setValue(Float value) { this.value = value; this.text = String.format(Locale.getDefault(), "%."+decimals+"f", value); updateStats(); updateOverLimit(); }
    public void setThresholdEnabled(boolean thresholdEnabled) { this.thresholdEnabled = thresholdEnabled; }
    public void setThreshold(short threshold) { this.threshold = threshold; }
    /**
     * Replaces configuration only. Enabled, text, value, the clamp and averaging switches, and the
     * accumulated min, max, average, sum and count all stay as they were.
     */
    public void configure(byte code, byte byte0, byte byte1, CharSequence label, CharSequence unitLabel, short floor, short ceiling, short threshold, byte decimals, boolean thresholdEnabled, float lowLimit, float highLimit) {
        this.code = code;
        rawBytes[0] = byte0;
        rawBytes[1] = byte1;
        this.label = label;
        this.unitLabel = unitLabel;
        this.floor = floor;
        this.ceiling = ceiling;
        this.threshold = threshold;
        this.decimals = decimals;
        this.thresholdEnabled = thresholdEnabled;
        this.lowLimit = lowLimit;
        this.highLimit = highLimit;
    }

    @Override
    public int describeContents() { return 0; }

    public byte getRawByte(int i) { return rawBytes[i]; }
    public boolean isOverLimit() { return overLimit; }
    public boolean isEnabled() { return enabled; }
    public byte getDecimals() { return decimals; }
    public CharSequence getUnitLabel() { return unitLabel; }
    public boolean isClampMax() { return clampMax; }
    public short getCeiling() { return ceiling; }
    public float getMaxValue() { return maxValue; }
    public boolean isClampMin() { return clampMin; }
    public short getFloor() { return floor; }
    public float getMinValue() { return minValue; }
    public float getLowLimit() { return lowLimit; }
    public float getHighLimit() { return highLimit; }
    public boolean isLimitJustCrossed() { return limitJustCrossed; }
    public CharSequence getLabel() { return label; }
    public byte getCode() { return code; }
    public boolean isAveraging() { return averaging; }
    public float getAverage() { return average; }
    public CharSequence getText() { return text; }
    public Float getValue() { return value; }
    public boolean isThresholdEnabled() { return thresholdEnabled; }
    public short getThreshold() { return threshold; }

    /**
     * Threshold flags always start cleared here, and the latest value is not restored. Min, max,
     * average, sum and count are restored, so averaging resumes from the stored totals.
     */
    private DashParam(Parcel in) {
        this.overLimit = false;
        this.limitJustCrossed = false;
        code = (byte)in.readByte();
        rawBytes[0] = (byte)in.readByte();
        rawBytes[1] = (byte)in.readByte();
        label = in.readString();
        unitLabel = in.readString();
        floor = (short)in.readInt();
        ceiling = (short)in.readInt();
        threshold = (short)in.readInt();
        decimals = (byte)in.readByte();
        text = in.readString();
        enabled = in.readInt() == 1;
        thresholdEnabled = in.readInt() == 1;
        clampMin = in.readInt() == 1;
        clampMax = in.readInt() == 1;
        averaging = in.readInt() == 1;
        lowLimit = in.readFloat();
        highLimit = in.readFloat();
        minValue = in.readFloat();
        maxValue = in.readFloat();
        average = in.readFloat();
        sum = in.readDouble();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(code);
        parcel.writeByte(rawBytes[0]);
        parcel.writeByte(rawBytes[1]);
        parcel.writeString((String)label);
        parcel.writeString((String)unitLabel);
        parcel.writeInt(floor);
        parcel.writeInt(ceiling);
        parcel.writeInt(threshold);
        parcel.writeByte(this.decimals);
        parcel.writeString((String)text);
        // Booleans are written as 1 or 0 ints, and the reader treats only 1 as true.
        parcel.writeInt(enabled ? 1 : 0);
        parcel.writeInt(thresholdEnabled ? 1 : 0);
        parcel.writeInt(clampMin ? 1 : 0);
        parcel.writeInt(clampMax ? 1 : 0);
        parcel.writeInt(averaging ? 1 : 0);
        parcel.writeFloat(lowLimit);
        parcel.writeFloat(highLimit);
        parcel.writeFloat(minValue);
        parcel.writeFloat(maxValue);
        parcel.writeFloat(average);
        parcel.writeDouble(sum);
        parcel.writeInt(count);
    }

    public static final Parcelable.Creator<DashParam> CREATOR
            = new Parcelable.Creator<DashParam>() {
        public DashParam createFromParcel(Parcel in) {
            return new DashParam(in);
        }

        public DashParam[] newArray(int size) {
            return new DashParam[size];
        }
    };
}
