package com.minotor.trekkinglogs;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes event JSON files. The keys used in toJSon are the field names in those files.
 */
public class JsonUtil
 {
  public Context context;


  public JsonUtil(Context context)
   {
    this.context = context;
   }


  /*static*/
  public static JSONObject getJSonFromFile(File jsonFile)
   {
    try(FileInputStream is = new FileInputStream(jsonFile))
     {
      // Decoded with the platform default charset. Returns null if the file cannot be read or does
      // not hold one JSON object. The file is closed on every path.
      BufferedReader reader = new BufferedReader(new InputStreamReader(is));
      StringBuffer strBuffer = new StringBuffer();
      final int BUF_LEN = 1024;
      char[] buffer = new char[BUF_LEN];

      // read in the file
      int n;
      // read returns -1 at end of file, which ends the loop.
      while((n = reader.read(buffer)) > 0)
        strBuffer.append(buffer, 0, n);

      // store the content into a JSONObject and return
      return new JSONObject(strBuffer.toString());
     }
    catch(JSONException je)
     {
      je.printStackTrace();
     }
    catch(IOException ie)
     {
      ie.printStackTrace();
     }

    return null;
   }


  public static JSONObject toJSon(EventItemJSon eventItem)
   {
    try
     {
      // A null value leaves its key out, since JSONObject.put with null removes the name.
      JSONObject eventJson = new JSONObject();
      eventJson.put("subject", eventItem.getSubject());
      eventJson.put("grade", eventItem.getGrade());
      eventJson.put("duration", eventItem.getDuration());
      eventJson.put("moving", eventItem.getMovingTime());
      eventJson.put("still", eventItem.getStillTime());
      eventJson.put("climb", eventItem.getClimbElevation());
      eventJson.put("drop", eventItem.getDropElevation());
      eventJson.put("maxaltitude", eventItem.getHighAltitude());
      eventJson.put("description", eventItem.getDescription());

      // create an array of logs in JSONArray object
      JSONArray logArray = new JSONArray();
      List<LogItemJSon> logItemList = eventItem.getLogItemList();

      for(LogItemJSon logItem : logItemList)
       {
        JSONObject entryJson = new JSONObject();
        entryJson.put("name", logItem.getName());
        entryJson.put("description", logItem.getDescription());
        entryJson.put("datetime", logItem.getDatetime());
        entryJson.put("latitude", logItem.getLat());
        entryJson.put("longitude", logItem.getLng());
        entryJson.put("altitude", logItem.getEle());
        logArray.put(entryJson);
       }

      // Logs keep the order given by getLogItemList.
      eventJson.put("logs", logArray);
      return eventJson;
     }
    catch(JSONException e)
     {
      e.printStackTrace();
     }

    return null;
   }


  /**
   * The event as JSON text from toJSon, or "" when it could not be built.
   */
  public static String getEventJsonString(Context context, EventItemJSon eventItem)
   {
    JSONObject eventJson = toJSon(eventItem);
    return (eventJson != null) ? eventJson.toString() : "";
   }


  /**
   * Creates the folder when absent and writes the text as toFile does.
   */
  public static void saveJSonFile(File folder, File saveFile, String json)
   {
    if(!folder.exists())
      folder.mkdirs();

    try(BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(saveFile)))
     {
      bufferedWriter.write(json);
     }
    catch(IOException e)
     {
      e.printStackTrace();
     }
   }


  public void toFile(JSONObject jObject, File jsonFile)
   {
    // FileWriter replaces any existing file. Write errors are only printed, and the caller gets no
    // signal. The writer is closed on every path.
    //create json file
    try(BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(jsonFile)))
     {
      bufferedWriter.write(jObject.toString());
     }
    catch(IOException e)
     {
      e.printStackTrace();
     }
   }
 }
