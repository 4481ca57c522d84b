/*
 * Holds one log row in memory: its database row id, owning event id, image file name, waypoint
 * name, description, date-time text and coordinates, plus a selection flag. getTitle, getLatitude
 * and getLongitude return the same fields as getName, getLat and getLng. getPicturePath joins the
 * event directory with the image name.
 */
package com.minotor.trekkinglogs;

public class LogItem { 
	
	/**
	 * The selection flag is not a constructor argument and always starts unchecked.
	 */
	private boolean checked = false;

	private long rowId;
	private long eventId;
	private String imageName, name, description, datetime;
	private double lat, lng, ele;
		
	/**
	 * Argument order is row id, event id, image, name, description, date-time, then latitude,
	 * longitude and elevation; callers must keep it.
	 */
	public LogItem(long rId, long eId, String image, String n, String d, String dt, double la, double ln, double el) {
		rowId = rId;
		eventId = eId;
		imageName = image;
		name = n;
		description = d;
		datetime = dt;
		lat = la;
		lng = ln;
		ele = el;
	}
	
	public long getRowId() {
		return rowId;
	}
	
	public long getEventId() {
		return eventId;
	}

	public void setRowId(long rid) {
		rowId = rid;
	}
	
	public void setEventId(long eid) {
		eventId = eid;
	}	
	
	public String getImageName() {
		return imageName;
		
	}	
	
	public void setImageName(String n) {
		imageName = n;
	}	
	
	public String getName() {
		return name;
		
	}
	
	public String getTitle() {
		return name;
	}
	
	/**
	 * The picture's absolute path in its event directory. UtilityClass must have been constructed
	 * first.
	 */
	public String getPicturePath() {
		// A null imageName makes the File constructor throw NullPointerException, so this needs a
		// log that has an image.
		return new java.io.File(UtilityClass.getEventDirectory(eventId), imageName).getAbsolutePath();
	}
	
	public void setName(String n) {
		name = n;
	}	
	
	public String getDescription() {
		return description;
		
	}
	
	public void setDescription(String n) {
		description = n;
	}	
	
	public String getDatetime() {
		return datetime;
		
	}
	
	public void setDatetime(String n) {
		datetime = n;
	}
	
	public double getLat() {
		return lat;
		
	}	
	
	public void setLat(double n) {
		lat = n;
	}
	
	public double getLng() {
		return lng;
		
	}	
	
	public double getLatitude() {
		return lat;
	}
	
	public double getLongitude() {
		return lng;
	}
	
	public void setLng(double n) {
		lng = n;
	}	
	
	public double getEle() {
		return ele;
		
	}		
	
	public void setEle(double n) {
		ele = n;
	}	
	
	public boolean isChecked() {
		return checked;
		
	}
	
	public void setChecked(boolean value) {
		checked = value;
	}	
}
