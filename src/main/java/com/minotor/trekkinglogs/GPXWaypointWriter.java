package com.minotor.trekkinglogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/**
 * Writes waypoints as a GPX 1.1 file. Each Waypoint becomes one wpt element with its ele and name;
 * its datetime text goes into cmt, where the app's GPX reader (MapOreoActivity.parseWaypoints)
 * takes it back as the waypoint's datetime.
 */
public class GPXWaypointWriter {

    public static void writeGpxFile(List<Waypoint> waypoints, File file, String name) throws IOException {
        StringBuilder gpx = new StringBuilder();
        gpx.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        gpx.append("<gpx version=\"1.1\" creator=\"TrekkingLogs\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n");
        // The name argument names the whole file.
        gpx.append("<metadata><name>").append(escape(name)).append("</name></metadata>\n");

        for (Waypoint waypoint : waypoints) {
            gpx.append("<wpt lat=\"").append(waypoint.getLatitude())
                    .append("\" lon=\"").append(waypoint.getLongitude()).append("\">")
                    .append("<ele>").append(waypoint.getElevation()).append("</ele>")
                    .append("<name>").append(escape(waypoint.getName())).append("</name>");
            if (waypoint.getDatetime() != null) {
                gpx.append("<cmt>").append(escape(waypoint.getDatetime())).append("</cmt>");
            }
            gpx.append("</wpt>\n");
        }
        gpx.append("</gpx>\n");

        // Replaces any file of the same name.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            writer.write(gpx.toString());
        } finally {
            writer.close();
        }
    }

    /**
     * Log texts may hold XML markup characters; a null text is written empty.
     */
    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
