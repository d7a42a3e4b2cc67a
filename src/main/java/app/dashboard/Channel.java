/*
 * Holds one dashboard channel: two raw bytes, three display texts, visible and locked flags, and a
 * kind byte. It is Parcelable, so it can be passed between Android components. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, and the two must change
 * together.
 */
package app.dashboard;

import android.os.Parcel;
import android.os.Parcelable;

public class Channel implements Parcelable {
    private CharSequence title, subtitle, summary;
    private boolean visible, locked;
    private byte kind;
    /**
     * Fixed at two entries, so getRawByte accepts only index 0 or 1.
     */
    private byte[] rawBytes = new byte[2];

    public Channel(byte byte0, byte byte1, CharSequence title, CharSequence subtitle, CharSequence summary, boolean visible, boolean locked, byte kind) {
        rawBytes[0] = byte0;
        rawBytes[1] = byte1;
        this.title = title;
        this.subtitle = subtitle;
        this.summary = summary;
        this.visible = visible;
        this.locked = locked;
        this.kind = kind;
    }

    public byte getRawByte(int i) { return rawBytes[i]; }
    public boolean isVisible() { return visible; }
    @Override public int describeContents() { return 0; }
    public byte getKind() { return kind; }
    public CharSequence getSubtitle() { return subtitle; }
    public CharSequence getTitle() { return title; }
    public CharSequence getSummary() { return summary; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void setSummary(CharSequence summary) { this.summary = summary; }

    private Channel(Parcel in) {
        rawBytes[0] = (byte)in.readByte();
        rawBytes[1] = (byte)in.readByte();
        title = in.readString();
        subtitle = in.readString();
        summary = in.readString();
        // Booleans travel as ints, where 1 means true and any other value false.
        visible = in.readInt() == 1;
        locked = in.readInt() == 1;
        kind = (byte)in.readByte();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte(rawBytes[0]);
        parcel.writeByte(rawBytes[1]);
        // The texts must be String instances or null when parcelled, because of these casts.
        parcel.writeString((String)title);
        parcel.writeString((String)subtitle);
        parcel.writeString((String)summary);
        parcel.writeInt(visible ? 1 : 0);
        parcel.writeInt(locked ? 1 : 0);
        parcel.writeByte(kind);
    }

    public static final Parcelable.Creator<Channel> CREATOR
            = new Parcelable.Creator<Channel>() {
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}
