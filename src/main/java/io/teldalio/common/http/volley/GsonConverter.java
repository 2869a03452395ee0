/*
 * Converter backed by a supplied Gson instance: objects become JSON with toJson, and JSON becomes
 * objects of the given Type with fromJson.
 */
package io.teldalio.common.http.volley;

import com.google.gson.Gson;

import io.teldalio.common.http.Converter;

import java.lang.reflect.Type;

public class GsonConverter implements Converter {
  private Gson gson;

  public GsonConverter(Gson gson) {
    this.gson = gson;
  }

  @Override public String convertToString(Object object) {
    return gson.toJson(object);
  }

  @Override public <T> T convertToObject(String data, Type type) {
    return gson.fromJson(data, type);
  }
}
