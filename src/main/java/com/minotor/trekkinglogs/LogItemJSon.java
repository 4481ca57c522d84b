/*
 * A plain holder for a log's name, description, numeric time and coordinates, with a getter and
 * setter per field. Unlike LogItem, it carries no ids, image name or selection flag.
 */
package com.minotor.trekkinglogs;

   public class LogItemJSon { 
	
	private String name, description;
	/**
	 * The time is a long here, whereas LogItem keeps it as text.
	 */
	private long datetime;
	private double lat, lng, ele;
	
	public LogItemJSon(String n, String d, long dt, double la, double ln, double el) {
		name = n;
		description = d;
		datetime = dt;
		lat = la;
		lng = ln;
		ele = el;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String n) {
		name = n;
	}	
	
	public String getDescription() {
		return description;
		
	}	
	
	public void setDescription(String desc) {
		description = desc;
	}	
	
	public long getDatetime() {
		return datetime;
		
	}		
	
	public void setDatetime(long dt) {
		datetime = dt;
	}		
	
	public double getLat() {
		return lat;
		
	}		
	
	public void setLat(double la) {
		lat = la;
	}
	
	public double getLng() {
		return lng;
		
	}	
	
	public void setLng(double ln) {
		lng = ln;
	}	
	
	public double getEle() {
		return ele;
		
	}		
	
	public void setEle(double el) {
		ele = el;
	}		
}
