/*
 * One upload record as stored in and read back from the Realtime Database. Firebase maps its
 * public fields by name, fills it through the empty constructor, and ignores stored keys that
 * match no field.
 */
package com.minotor.trekkinglogs;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class UploadInfo {

    public String name;
    public String url;
    /**
     * Stored under the key "uploadby", spelled exactly as the field is.
     */
    public String uploadby;
    public long timeStamp;

    public UploadInfo() {

    }

    public UploadInfo(String name, String url, String uploadby, long timeStamp) {
        this.name = name;
        this.url = url;
        this.uploadby = uploadby;
        this.timeStamp = timeStamp;
    }
 }
