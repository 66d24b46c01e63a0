/*
 * Holds one message with its type, coordinates, sender, description and a timestamp in
 * milliseconds, and can travel between components as a Parcelable. The two field constructors
 * differ only in how the type icon is given, either as a string or as a decoded Bitmap. Both
 * constructors turn the wrapped date string into a long. The Parcel constructor and writeToParcel
 * form a pair that must read and write fields in the same order.
 */
package mk.sgr.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class Announcement implements Parcelable{
	
	private int Id;
	private int MessageTypeId;
	private String MessageTypeName;
	private String MessageTypeIcon;
	private double Latitude;
	private double Longitude;
	private String SenderName;
	private String SenderIcon;
	private int SenderId;
	private String Description;
	private Bitmap MessageTypeBmp;
	private long DateStamp;
	
	public Announcement(int id, int messageTypeId, String messageTypeName, String messageTypeIcon, double latitude, double longitude, String senderName, String senderIcon, int senderId, String descripton, String dateStamp){
		Id = id;
		MessageTypeId = messageTypeId;
		MessageTypeName = messageTypeName;
		MessageTypeIcon = messageTypeIcon;
		Latitude = latitude;
		Longitude = longitude;
		SenderName = senderName;
		SenderIcon = senderIcon;
		SenderId = senderId;
		Description = descripton;
		
		// dateStamp has the form "/Date(millis)/"; keep only the millis
		String ds = dateStamp.split("/")[1];
	    // Traced: "/Date(1234)/" splits on "/" into "" and "Date(1234)", and substring(5,
	    // length-1) strips "Date(" and ")" to leave "1234".
	    ds = ds.substring(5, ds.length() - 1);
	    DateStamp = Long.parseLong(ds);
		
	}
	
	/**
	 * Variant taking an already decoded Bitmap; MessageTypeIcon is not set here, so it stays null.
	 */
	public Announcement(int id, int messageTypeId, String messageTypeName, Bitmap messageTypeBmp, double latitude, double longitude, String senderName, String senderIcon, int senderId, String descripton, String dateStamp){
		Id = id;
		MessageTypeId = messageTypeId;
		MessageTypeName = messageTypeName;
		Latitude = latitude;
		Longitude = longitude;
		SenderName = senderName;
		SenderIcon = senderIcon;
		SenderId = senderId;
		Description = descripton;
		MessageTypeBmp = messageTypeBmp;
		
		// A stamp with no "/" throws ArrayIndexOutOfBoundsException, and anything other than
		// digits between the parentheses makes parseLong throw.
		String ds = dateStamp.split("/")[1];
	    ds = ds.substring(5, ds.length() - 1);
	    DateStamp = Long.parseLong(ds);
		
	}
	
	public int getId(){
		return Id;
	}
	
	public int getMessageTypeId(){
		return MessageTypeId;
	}
	
	public String getMessageTypeName(){
		return MessageTypeName;
	}
	
	public String getMessageTypeIcon(){
		return MessageTypeIcon;
	}
	
	public double getLatitude(){
		return Latitude;
	}
	
	public double getLongitude(){
		return Longitude;
	}

	public String getSenderName() {
		return SenderName;
	}

	public String getSenderIcon() {
		return SenderIcon;
	}

	public int getSenderId() {
		return SenderId;
	}

	public String getDescription() {
		return Description;
	}

	public long getDateStamp() {
		return DateStamp;
	}

	public Bitmap getMessageTypeBmp() {
		return MessageTypeBmp;
	}

	/**
	 * Lets a caller attach a decoded icon after building the object from its icon string.
	 */
	public void setMessageTypeBmp(Bitmap messageTypeBmp) {
		MessageTypeBmp = messageTypeBmp;
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side alone
	 * misaligns every later read.
	 */
	public Announcement(Parcel pc){
		Id = pc.readInt();
		MessageTypeId = pc.readInt();
		MessageTypeName = pc.readString();
		MessageTypeIcon = pc.readString();
		Latitude = pc.readDouble();
		Longitude = pc.readDouble();
		SenderName = pc.readString();
		SenderIcon = pc.readString();
		SenderId = pc.readInt();
		Description = pc.readString();
	}
	
	public static final Parcelable.Creator<Announcement> CREATOR = 
			new Parcelable.Creator<Announcement>() { 
		@Override
		public Announcement createFromParcel(Parcel pc) {
			return new Announcement(pc);
		}
		@Override
		public Announcement[] newArray(int size) {
			return new Announcement[size];
		}
	};

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel pc, int flags) {
		pc.writeInt(Id);
		pc.writeInt(MessageTypeId);
		pc.writeString(MessageTypeName);
		pc.writeString(MessageTypeIcon);
		pc.writeDouble(Latitude);
		pc.writeDouble(Longitude);
		pc.writeString(SenderName);	
		pc.writeString(SenderIcon);
		pc.writeInt(SenderId);
		pc.writeString(Description);		
	}
}
