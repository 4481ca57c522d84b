/*
 * Converts between GPX files and the app's own types. The two decoders parse the whole file into a
 * DOM tree and walk each trkpt or wpt element, reading coordinates from attributes and other
 * values from direct child elements. The decoders catch any exception and keep the items added so
 * far. writeGPXTrackpoint builds the document text in a StringBuilder and writes it at once as
 * UTF-8.
 */
package com.minotor.trekkinglogs;

import android.location.Location;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads tracks and waypoints from GPX files and writes recorded track points to a GPX 1.1 file.
 * Failures are only printed: the decoders return what was read before the failure, never null.
 */
public class UtilityGPX {

    /**
     * Every trkpt of the file in document order, with its lat, lon and, when present, ele.
     */
    public static List<Location> decodeGPXTrack(File gpxFile){
        // This list is returned in every case, holding whatever was added before any failure.
        List<Location> trackLocations = new ArrayList<>();
        try{
            DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            FileInputStream fileInputStream = new FileInputStream(gpxFile);
            Document document = documentBuilder.parse(fileInputStream);
            Element rootElement = document.getDocumentElement();

            // getElementsByTagName matches at any depth, so points from every trk and trkseg come
            // back in one flat list, in document order.
            NodeList nodeList = rootElement.getElementsByTagName("trkpt");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                NamedNodeMap namedNodeMap = node.getAttributes();
                Location location = new Location("gpx");
                // An absent lat or lon attribute, or a non-numeric value, throws; that ends the
                // whole read at the catch below, keeping the points read so far.
                location.setLatitude(Double.parseDouble(namedNodeMap.getNamedItem("lat").getTextContent()));
                location.setLongitude(Double.parseDouble(namedNodeMap.getNamedItem("lon").getTextContent()));

                NodeList children = node.getChildNodes();
                for (int j = 0; j < children.getLength(); j++) {
                    Node childNode = children.item(j);
                    // Only direct children are searched. ele is trimmed because its text may carry
                    // whitespace, and a point without ele keeps the Location default altitude.
                    if (childNode.getNodeName().equals("ele")) {
                        location.setAltitude(Double.parseDouble(childNode.getTextContent().trim()));
                    }
                }
                trackLocations.add(location);
            }
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trackLocations;
    }

    /**
     * Every wpt of the file: name, lat, lon, ele and cmt, each waypoint with its own values.
     */
    public static List<Waypoint> decodeGPXWaypoint(File gpxFile){
        List<Waypoint> waypointsList = new ArrayList<>();
        try{
            DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            FileInputStream fileInputStream = new FileInputStream(gpxFile);
            Document document = documentBuilder.parse(fileInputStream);
            Element rootElement = document.getDocumentElement();

            NodeList nodeList = rootElement.getElementsByTagName("wpt");
            for (int i = 0; i < nodeList.getLength(); i++) {
                // Declared inside the loop, so every wpt starts from elevation 0 and an empty name
                // and comment.
                double latitude, longitude, elevation = 0;
                String name = "", description = "";
                Node node = nodeList.item(i);
                NamedNodeMap namedNodeMap = node.getAttributes();
                latitude = Double.parseDouble(namedNodeMap.getNamedItem("lat").getTextContent());
                longitude = Double.parseDouble(namedNodeMap.getNamedItem("lon").getTextContent());

                NodeList children = node.getChildNodes();
                for (int j = 0; j < children.getLength(); j++) {
                    Node childNode = children.item(j);
                    if (childNode.getNodeName().equals("ele")) {
                        elevation = Double.parseDouble(childNode.getTextContent().trim());
                    } else if (childNode.getNodeName().equals("name")) {
                        name = String.valueOf(childNode.getTextContent());
                    } else if (childNode.getNodeName().equals("cmt")) {
                        // The cmt text becomes the Waypoint's last constructor argument; name and
                        // cmt are kept untrimmed, unlike ele.
                        description = String.valueOf(childNode.getTextContent());
                    }
                }
                waypointsList.add(new Waypoint(name, latitude, longitude, elevation, description));
            }
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return waypointsList;
    }

    /**
     * Writes one trk with one trkseg. The list comes from the table newest first, so it is written
     * from its end to keep the segment in time order. The table's device-time datetime becomes a
     * UTC time element.
     */
    public static void writeGPXTrackpoint(List<Trackpoint> trackpoints, File gpxFile){
        // dbFormat uses the device time zone and gpxFormat uses UTC, so parse and format shift the
        // time: a stored 12:30:00 on a device at UTC+2 comes out as 10:30:00Z.
        SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat gpxFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        gpxFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        StringBuilder gpx = new StringBuilder();
        gpx.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        gpx.append("<gpx version=\"1.1\" creator=\"com.minotor.trekkinglogs\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n");
        gpx.append("<trk>\n<trkseg>\n");
        // The index runs from size-1 down to 0, for example 2, 1, 0 for three points; an empty
        // list gives an empty trkseg.
        for (int i = trackpoints.size() - 1; i >= 0; i--){
            Trackpoint trackpoint = trackpoints.get(i);
            gpx.append("<trkpt lat=\"").append(trackpoint.getLatitude())
                    .append("\" lon=\"").append(trackpoint.getLongitude()).append("\">");
            gpx.append("<ele>").append(trackpoint.getElevation()).append("</ele>");
            // A datetime that doesn't match the table format leaves that point without a time
            // element; the point itself is still written.
            try {
                Date date = dbFormat.parse(trackpoint.getDatetime());
                gpx.append("<time>").append(gpxFormat.format(date)).append("</time>");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            gpx.append("</trkpt>\n");
        }
        gpx.append("</trkseg>\n</trk>\n</gpx>\n");

        try {
            // FileOutputStream replaces any existing file; a write failure is only printed, so the
            // caller is not told.
            Writer writer = new OutputStreamWriter(new FileOutputStream(gpxFile), "UTF-8");
            writer.write(gpx.toString());
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
