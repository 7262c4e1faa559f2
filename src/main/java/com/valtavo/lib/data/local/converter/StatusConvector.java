package com.valtavo.lib.data.local.converter;

import androidx.room.TypeConverter;

import com.valtavo.lib.data.pojo.Status;

/**
 * Stores a Status in the `servers` table by its name.
 */
public class StatusConvector {

  @TypeConverter
  public static String fromObject(Status status) {
    return status == null ? null : status.name();
  }

  @TypeConverter
  public static Status fromString(String value) {
    // Stored by name. A renamed constant makes old rows throw IllegalArgumentException here, while
    // null stays null.
    return value == null ? null : Status.valueOf(value);
  }
}
