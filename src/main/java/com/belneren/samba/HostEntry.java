/*
 * One discovered host, passed between components as a Parcelable. The parcel constructor and
 * writeToParcel must read and write the fields in the same order.
 */
package com.belneren.samba;

import android.os.Parcel;
import android.os.Parcelable;

/** One host found by the scan, listed in ActivityDiscovery. */
public final class HostEntry implements Parcelable {
	public int index;
	/** 0 is a router; the scan finds hosts, not routers. */
	public int deviceType = 1;
	public int status;
	public String hardwareAddress = "00:00:00:00:00:00";
	public String hostname;
	public String ipAddress;
	public String vendor;

	public HostEntry() {
	}

	/**
	 * The reads match writeToParcel field by field. Adding a field means adding it at the same
	 * position in both.
	 */
	private HostEntry(Parcel in) {
		index = in.readInt();
		deviceType = in.readInt();
		status = in.readInt();
		hardwareAddress = in.readString();
		hostname = in.readString();
		ipAddress = in.readString();
		vendor = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(index);
		out.writeInt(deviceType);
		out.writeInt(status);
		out.writeString(hardwareAddress);
		out.writeString(hostname);
		out.writeString(ipAddress);
		out.writeString(vendor);
	}

	/**
	 * Android needs this static field to rebuild instances and arrays from a parcel.
	 */
	public static final Parcelable.Creator<HostEntry> CREATOR = new Parcelable.Creator<HostEntry>() {
		public HostEntry createFromParcel(Parcel in) {
			return new HostEntry(in);
		}

		public HostEntry[] newArray(int size) {
			return new HostEntry[size];
		}
	};
}
