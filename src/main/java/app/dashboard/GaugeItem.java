/*
 * Holds the display state of one list gauge: name, current value as text, range and decimals,
 * alert and marker flags, and recorded minimum, maximum and twa values. GaugeAdapter.getView reads
 * it, and GaugeAdapter's set*At methods update it.
 */
package app.dashboard;

public class GaugeItem {
    private CharSequence name;
    private CharSequence value;
    private boolean register, alert, compact, flagged, wide;
    /**
     * Range and decimals are shorts, while the recorded values are floats, so the range bounds
     * widen to float when they seed them.
     */
    private short lowRange, highRange, decimals;
    private float maxValue, minValue, twaValue, valueF = 0;

    public float getTwaValue() {
        return twaValue;
    }

    public void setValueF(float valueF) {
        this.valueF = valueF;
    }

    /**
     * min starts at highRange and max at lowRange so the first real reading replaces both.
     */
    public GaugeItem(CharSequence name, CharSequence value, boolean register, short lowRange, short highRange, short decimals, boolean alert) {
        this.name = name;
        this.value = value;
        this.register = register;
        this.lowRange = lowRange;
        this.highRange = highRange;
        this.minValue = this.highRange;
        // twaValue starts at lowRange together with maxValue. With lowRange 0 and highRange 100,
        // an item begins with min 100, max 0 and twa 0.
        this.maxValue = this.twaValue = this.lowRange;
        this.decimals = decimals;
        this.alert = alert;
        this.compact = false;
        this.flagged = false;
        this.wide = false;
    }

    /**
     * Seeds values the same way as the shorter constructor, which fixes compact, flagged and wide
     * to false. These three flags feed setRecMarkers in GaugeAdapter.getView.
     */
    public GaugeItem(CharSequence name, CharSequence value, boolean register, short lowRange, short highRange, short decimals, boolean alert, boolean compact, boolean flagged, boolean wide) {
        this.name = name;
        this.value = value;
        this.register = register;
        this.lowRange = lowRange;
        this.highRange = highRange;
        this.minValue = this.highRange;
        this.maxValue = this.twaValue = this.lowRange;
        this.decimals = decimals;
        this.alert = alert;
        this.compact = compact;
        this.flagged = flagged;
        this.wide = wide;
    }

    public boolean isAlert() {
        return alert;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public short getHighRange() {
        return highRange;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public boolean isCompact() {
        return compact;
    }

    public short getLowRange() {
        return lowRange;
    }

    public float getMinValue() {
        return minValue;
    }

    public CharSequence getName() {
        return name;
    }

    public boolean isRegister() {
        return register;
    }

    public boolean isWide() {
        return wide;
    }

    public CharSequence getValue() {
        return value;
    }

    public short getDecimals() {
        return decimals;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }

    /**
     * The setters store values as given, with no check against the range.
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setTwaValue(float twaValue) {
        this.twaValue = twaValue;
    }

    public void setValue(CharSequence value) {
        this.value = value;
    }
}
