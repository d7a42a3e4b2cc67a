/*
 * Holds one adjustment entry (a type byte, a name, a value and an on/off flag) and flattens it
 * into an Android Parcel so it can travel between components. The package-private Parcel
 * constructor reads the four fields back in the order writeToParcel writes them.
 */
package com.renvoria.ndsilite;

import android.os.Parcel;
import android.os.Parcelable;

public class Adjust implements Parcelable
{
	private byte type;
	private CharSequence name;
	private CharSequence value;
	private boolean enabled;
	
	//getters
	public byte getType() {return type;}
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(type);
		dest.writeString((String) name);
		dest.writeString((String) value);
		// The flag goes out as an int, 1 for true and 0 otherwise, and any other int reads back as
		// false.
		dest.writeInt(enabled ? 1 : 0);						
	}
	
	public static final Parcelable.Creator<Adjust> CREATOR = new AdjustCreator();
	    
    //Constructor
	public Adjust(byte paraType, CharSequence paraName, CharSequence paraValue, boolean paraEnabled){
		type = paraType;
		name = paraName;
		value = paraValue;
		enabled = paraEnabled;
	}
	
	public void setEnabled(boolean paraEnabled){
		enabled = paraEnabled;
	}

	//Constructor receives the data from parcel
	Adjust(Parcel parcel){
    	type = parcel.readByte();
    	name = parcel.readString();
    	value = parcel.readString();
    	enabled = parcel.readInt() == 1;
    }
}
