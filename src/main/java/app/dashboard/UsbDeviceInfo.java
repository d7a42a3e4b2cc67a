/*
 * Describes a USB device by name, vendor ID and product ID for display in a list.
 */
package app.dashboard;

public class UsbDeviceInfo {
    private CharSequence name;
    private int pid, vid;

    public UsbDeviceInfo(CharSequence name, int vid, int pid) {
        this.name = name;
        this.pid = pid;
        this.vid = vid;
    }

    /**
     * IDs are shown as lowercase hex without padding, so vid 10 prints as "VID_a".
     */
    public CharSequence describe() { return getName()+" VID_"+Integer.toHexString(getVid())+" PID_"+Integer.toHexString(getPid()); }
    public CharSequence getName() { return name; }
    public int getPid() { return pid; }
    public int getVid() { return vid; }
}
