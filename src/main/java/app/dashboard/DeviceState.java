/*
 * Holds a one-byte code with a title, summary and enabled flag, and flattens them into a Parcel so
 * they can be passed between Android components. The private Parcel constructor, reached through
 * CREATOR, rebuilds an instance from that Parcel.
 */
package app.dashboard;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceState implements Parcelable
{
    private byte code;
    private CharSequence title;
    private CharSequence summary;
    private boolean enabled;
    
    public DeviceState(byte dataCode, CharSequence pname, CharSequence psummary, boolean penabled)
    {
        code = dataCode;
        title = pname;
        summary = psummary;
        enabled = penabled;
    }
    
    public byte getCode()
    {
        return code;
    }
    
    public void setEnabled(boolean value)
    {
        enabled = value;
    }
    
    /**
     * Reads the fields in the same order that writeToParcel() writes them; changing one order
     * without the other mixes up the fields.
     */
    private DeviceState(Parcel in) 
    {
          code = in.readByte();
          title = in.readString();
          summary = in.readString();
          enabled = in.readInt() == 1;
    }

    @Override
    public int describeContents() 
    {
          return 0;
    }

    /**
     * title and summary are cast to String, so they must be Strings or null here. enabled is
     * written as 1 or 0 and read back by comparing with 1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) 
    {
          dest.writeByte(code);
          dest.writeString((String)title);
          dest.writeString((String)summary);
          dest.writeInt(enabled ? 1 : 0);
    }
    
    public static final Parcelable.Creator<DeviceState> CREATOR = new Parcelable.Creator<DeviceState>() 
    {
        public DeviceState createFromParcel(Parcel in) 
        {
            return new DeviceState(in);
        }

        public DeviceState[] newArray(int size) 
        {
            return new DeviceState[size];
        }
    };
}
