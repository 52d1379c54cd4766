/*
 * Gson helpers. One reads an asset file into a single string, one turns an object into JSON, and
 * two turn JSON back into one object or a typed list.
 */
package com.obvifen.social.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GetJsonDataUtil {

  public String getJson(Context context, String fileName) {

    StringBuilder stringBuilder = new StringBuilder();
    try {
      AssetManager assetManager = context.getAssets();
      BufferedReader bf = new BufferedReader(new InputStreamReader(
              assetManager.open(fileName)));
      String line;
      // Lines are joined with no separator, so the line breaks of the asset are dropped.
      while ((line = bf.readLine()) != null) {
        stringBuilder.append(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return stringBuilder.toString();
  }
  public static String fromString(Object object) {
    Gson gson = new Gson();
    return gson.toJson(object);
  }

  /**
   * 将json字符串转为对象
   *
   * @param json json字符串
   * @param clazz 目标类型
   * @return 解析得到的对象
   */
  public static <T> T fromModel(String json, Class<T> clazz) {

    Gson gson = new Gson();
    return gson.fromJson(json, clazz);
  }

  public static <T> List<T> toArrayList(String json, Class<T> clazz) {
    Gson gson = new Gson();
    List<T> list = new ArrayList<T>();
    // The array is first parsed as generic JsonObjects and each is then converted to clazz,
    // because a generic List<T> type cannot be built from clazz alone. Every element must be a
    // JSON object.
    Type type = new TypeToken<ArrayList<JsonObject>>(){}.getType();
    ArrayList<JsonObject> jsonObjects = gson.fromJson(json, type);
    for(JsonObject jsonObject:jsonObjects){
      list.add(gson.fromJson(jsonObject, clazz));
    }
    return list;
  }

}
