/*
 * Plain holder for one named point: latitude, longitude, elevation and a date-time kept as text,
 * with no parsing, range checks or conversions. The fields are public, so the getters and setters
 * are just one of two ways to reach the same values.
 */
package com.minotor.trekkinglogs;

public class Waypoint {
    public String name;
    public double latitude;
    public double longitude;
    public double elevation;
    public String datetime;

    /**
     * Leaves name and datetime null and the numbers at 0.0 until they are set.
     */
    public Waypoint(){

    }

    public Waypoint(String name, double latitude, double longitude, double elevation, String datetime){
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.elevation = elevation;
        this.datetime = datetime;
    }

    public String getName() {
        return name;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
