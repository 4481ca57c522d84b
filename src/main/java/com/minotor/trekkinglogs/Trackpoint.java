package com.minotor.trekkinglogs;

/**
 * One recorded track point, as read from trkptstable. The datetime is the table's text,
 * "yyyy-MM-dd HH:mm:ss" in device time.
 */
public class Trackpoint {
    public double latitude;
    public double longitude;
    public double elevation;
    public String datetime;

    public Trackpoint(double latitude, double longitude, double elevation, String datetime){
        this.latitude = latitude;
        this.longitude = longitude;
        this.elevation = elevation;
        this.datetime = datetime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getElevation() {
        return elevation;
    }

    public String getDatetime() {
        return datetime;
    }
}
