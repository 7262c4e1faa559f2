package com.valtavo.lib.data.local.converter;

import androidx.room.TypeConverter;

import com.valtavo.lib.data.pojo.Signal;

/**
 * Stores a Signal in the `servers` table by its name.
 */
public class SignalConverter {

  @TypeConverter
  public static String fromObject(Signal signal) {
    return signal == null ? null : signal.name();
  }

  @TypeConverter
  public static Signal fromString(String value) {
    // Stored by name. A renamed constant makes old rows throw IllegalArgumentException here, while
    // null stays null.
    return value == null ? null : Signal.valueOf(value);
  }
}
