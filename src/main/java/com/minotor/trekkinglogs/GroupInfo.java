/*
 * Holds one group's name, creator and creation time as stored in Firebase Realtime Database, with
 * stored properties that have no matching field ignored.
 */
package com.minotor.trekkinglogs;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class GroupInfo {
    public String groupName;
    public String createdBy;
    public long timeStamp;

    /**
     * Firebase needs this empty constructor to build instances when reading.
     */
    public GroupInfo() {
    }

    public GroupInfo(String groupName, String createdBy, long timeStamp) {
        this.groupName = groupName;
        this.createdBy = createdBy;
        this.timeStamp = timeStamp;
    }
}
