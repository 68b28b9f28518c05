/*
 * Merges two JSON objects, each holding a string array under one shared key, into one object whose
 * array is the union of both without repeats. merge returns equal inputs unchanged; otherwise the
 * helper parses each non-empty input into a set and rebuilds the object.
 */
package com.huawei.hms.framework.network.grs.query;

import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayMerger
{
  public static String merge(String firstJson, String secondJson)
    throws JSONException
  {
    // Equal inputs skip parsing entirely; a null firstJson throws a NullPointerException here.
    if (!firstJson.equals(secondJson)) {
      firstJson = mergeJsonArrays(firstJson, secondJson);
    }
    return firstJson;
  }
  
  private static String mergeJsonArrays(String firstJson, String secondJson)
    throws JSONException
  {
    // The HashSet drops repeats, so ["a","b"] and ["b","c"] yield a, b, c in no fixed order.
    Set<String> items = new HashSet<>();
    String key = H299b8be0._se_v1("").intern();
    if (!TextUtils.isEmpty(firstJson))
    {
      // Throws JSONException if the text is not an object or has no array under the key.
      JSONArray firstArray = new JSONObject(firstJson).getJSONArray(key);
      int i = 0;
      while (i < firstArray.length())
      {
        items.add(firstArray.getString(i));
        i += 1;
      }
    }
    if (!TextUtils.isEmpty(secondJson))
    {
      JSONArray secondArray = new JSONObject(secondJson).getJSONArray(key);
      int i = 0;
      while (i < secondArray.length())
      {
        items.add(secondArray.getString(i));
        i += 1;
      }
    }
    // When both inputs are empty, the result is an empty string rather than an empty object.
    if (items.isEmpty()) {
      return "";
    }
    JSONObject merged = new JSONObject();
    JSONArray mergedArray = new JSONArray();
    for (String item : items) {
      mergedArray.put(item);
    }
    merged.put(key, mergedArray);
    return merged.toString();
  }
}
