/*
 * Declares the Room database with one table of Server rows at schema version 1; its Status and
 * Signal columns are stored through the two converters, and vpnDao gives access to the table.
 */
package com.valtavo.lib.data.local;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.valtavo.lib.data.local.converter.SignalConverter;
import com.valtavo.lib.data.local.converter.StatusConvector;
import com.valtavo.lib.data.pojo.Server;

/**
 * The app's Room database: the cached server list. Room.databaseBuilder finds VpnDB_Impl.
 */
@Database(entities = {Server.class}, version = 1, exportSchema = false)
@TypeConverters({StatusConvector.class, SignalConverter.class})
public abstract class VpnDB extends RoomDatabase {

  public abstract VpnDao vpnDao();
}
