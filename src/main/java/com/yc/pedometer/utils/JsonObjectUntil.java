package com.yc.pedometer.utils;

import com.yc.pedometer.info.SleepTimeStatusInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the JSON texts that UTESQLOperate stores. An hour list is an array of the steps of each
 * hour, e.g. [0,120,3400]; a sleep list is an array of records
 * {"startTime":1380,"endTime":1420,"sleepStatus":1}.
 */
public class JsonObjectUntil {

    /** Steps per hour; empty for a missing or unparsable text. */
    public static ArrayList<Integer> jsonStringToTotalStepList(String json) {
        ArrayList<Integer> list = new ArrayList<>();
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getInt(i));
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    public static ArrayList<Integer> jsonStringToRunList(String json) {
        return jsonStringToTotalStepList(json);
    }

    public static ArrayList<Integer> jsonStringToWalkList(String json) {
        return jsonStringToTotalStepList(json);
    }

    /** The sleep records, or null when the text is not such an array. */
    public static List<SleepTimeStatusInfo> jsonStringToSleepList(String json) {
        List<SleepTimeStatusInfo> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject record = array.getJSONObject(i);
                list.add(new SleepTimeStatusInfo(record.getInt("startTime"), record.getInt("endTime"), record.getInt("sleepStatus")));
            }
        } catch (JSONException e) {
            return null;
        }
        return list;
    }
}
