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
  public static String merge(String paramString1, String paramString2)
    throws JSONException
  {
    if (!paramString1.equals(paramString2)) {
      paramString1 = mergeJsonArrays(paramString1, paramString2);
    }
    return paramString1;
  }
  
  private static String mergeJsonArrays(String paramString1, String paramString2)
    throws JSONException
  {
    Set<String> localHashSet = new HashSet<>();
    String key = H299b8be0._se_v1("").intern();
    if (!TextUtils.isEmpty(paramString1))
    {
      JSONArray localArray1 = new JSONObject(paramString1).getJSONArray(key);
      int i = 0;
      while (i < localArray1.length())
      {
        localHashSet.add(localArray1.getString(i));
        i += 1;
      }
    }
    if (!TextUtils.isEmpty(paramString2))
    {
      JSONArray localArray2 = new JSONObject(paramString2).getJSONArray(key);
      int i = 0;
      while (i < localArray2.length())
      {
        localHashSet.add(localArray2.getString(i));
        i += 1;
      }
    }
    if (localHashSet.isEmpty()) {
      return "";
    }
    JSONObject localObject = new JSONObject();
    JSONArray localArray = new JSONArray();
    for (String str : localHashSet) {
      localArray.put(str);
    }
    localObject.put(key, localArray);
    return localObject.toString();
  }
}
