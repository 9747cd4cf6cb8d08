/*
 * Creates and manages the SQLite file that holds every saved stream, favourite, Samba server and
 * FTP server in a single "streams" table. The rows are told apart by their streamtype column.
 */
package com.belneren.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class PlaylistDbHelper extends SQLiteOpenHelper {

  public PlaylistDbHelper(final Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override final public void onCreate(final SQLiteDatabase database) {
    // Every column except _id is NOT NULL, so any insert or update must give all twelve text
    // values. The column order here is the order that StreamDao.cursorToStream reads by index.
    final String DATABASE_CREATE = "create table streams(_id INTEGER PRIMARY KEY, streamname text not null, streamurl text not null, streampassword text not null, streamport text not null, streamlocaldir text not null, streamremotedir text not null, streamtype text not null , streamAUX1 text not null, streamAUX2 text not null, streamAUX3 text not null, streamAUX4 text not null, streamAUX5 text not null);";
    database.execSQL(DATABASE_CREATE);
  }

  @Override final public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    // Any version change drops the table and builds it again, so all stored rows are lost on
    // upgrade.
    db.execSQL("DROP TABLE IF EXISTS streams");
    onCreate(db);
  }

  // Database Version
  private static final int DATABASE_VERSION = 1;

  // Database Name
  private static final String DATABASE_NAME = "playlist.db";
}
