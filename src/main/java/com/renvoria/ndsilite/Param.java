/*
 * Describes one parameter: two code bytes, label, unit, hint, short min/max/default, precision,
 * read-only and visibility flags, and a float scale and offset. It can be passed through an
 * Android Parcel. The constructor or setValues fills the fields, the getters expose them, and
 * writeToParcel and the Parcel constructor walk the fields in the same order.
 */
package com.renvoria.ndsilite;

import android.os.Parcel;
import android.os.Parcelable;

public class Param implements Parcelable
{
	private byte type;
	/**
	 * Always exactly two bytes, so getCodeAt accepts only index 0 or 1 and any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private byte[] codes = new byte[2];
	private CharSequence label;
	private CharSequence unit;
	private CharSequence hint;
	private short min;
	private short max;
	private short defaultValue;
	private byte precision;
	private boolean readOnly;
	private boolean visible;
	private float scale;
	private float offset;
	
	//getters
	public byte getCodeAt(int paraIndex) {return codes[paraIndex];}
	public byte getPrecision() {return precision;}
	public CharSequence getUnit() {return unit;}
	public short getMax() {return max;}
	public short getMin() {return min;}
	public float getScale() {return scale;}
	public float getOffset() {return offset;}
	public CharSequence getLabel() {return label;}
	public byte getType() {return type;}
	public CharSequence getHint() {return hint;}
	public short getDefaultValue() {return defaultValue;}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeByte(codes[0]);
		dest.writeByte(codes[1]);
		dest.writeString((String) label);
		dest.writeString((String) unit);
		// The shorts are widened to int here and narrowed back with a (short) cast when read, so a
		// value such as -5 keeps its sign.
		dest.writeInt(min);						
		dest.writeInt(max);						
		dest.writeInt(defaultValue);						
		dest.writeByte(precision);
		dest.writeString((String) hint);
		dest.writeInt(readOnly ? 1 : 0);
		dest.writeInt(visible ? 1 : 0);
		dest.writeFloat(scale);
		dest.writeFloat(offset);
	}
	
	public static final Parcelable.Creator<Param> CREATOR = new ParamCreator();
	    
    //Constructor
	public Param(byte paraType, byte paraAddressH, byte paraAddressL, CharSequence paraName, CharSequence paraUnit, short paraMin, 
			short paraMax, short paraDefaultValue, byte paraDigits, CharSequence paraHint, boolean paraReadOnly, boolean paraVisible, float paraScale, float paraOffset){
		type = paraType;
		// codes[0] gets the high address byte and codes[1] the low one, matching the parameter
		// names.
		this.codes[0] = paraAddressH;
		this.codes[1] = paraAddressL;
		label = paraName;
		unit = paraUnit;
		min = paraMin;
		max = paraMax;
		defaultValue = paraDefaultValue;
		precision = paraDigits;
		hint = paraHint;
		readOnly = paraReadOnly;
		visible = paraVisible;
		scale = paraScale;
		offset = paraOffset;		
	}
	
	public void setHint(CharSequence paraHint){
		this.hint = paraHint;
	}
	
	public void setReadOnly(boolean paraReadOnly){
		//read only
		this.readOnly = paraReadOnly;	
	}
	
	public boolean isReadOnly(){
		return this.readOnly;
	}
	
	/**
	 * Unlike the constructor, this takes no hint or read-only argument, so those two fields keep
	 * whatever setHint and setReadOnly last stored.
	 */
	public void setValues(byte paraType, byte paraAddressH, byte paraAddressL, CharSequence paraName, CharSequence paraUnit, short paraMin, 
			short paraMax, short paraDefaultValue, byte paraPrecision, boolean paraVisible, float paraScale, float paraOffset){
		type = paraType;
		this.codes[0] = paraAddressH;
		this.codes[1] = paraAddressL;
		label = paraName;
		unit = paraUnit;
		min = paraMin;
		max = paraMax;
		defaultValue = paraDefaultValue;
		precision = paraPrecision;
		visible = paraVisible;
		scale = paraScale;
		offset = paraOffset;
	}

	//Constructor receives the data from parcel
	Param(Parcel parcel){
    	type = (byte)parcel.readByte();
    	this.codes[0] = (byte)parcel.readByte();
    	this.codes[1] = (byte)parcel.readByte();
    	label = parcel.readString();
    	unit = parcel.readString();
    	min = (short) parcel.readInt();
    	max = (short) parcel.readInt();
    	defaultValue = (short) parcel.readInt();
    	precision = parcel.readByte();
    	hint = parcel.readString();
    	// Any int other than 1 reads as false, matching the 1/0 encoding written for both flags.
    	readOnly = parcel.readInt() == 1;
    	visible = parcel.readInt() == 1;
    	scale = parcel.readFloat();
    	offset = parcel.readFloat();
    }
}
