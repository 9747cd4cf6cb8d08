/*
 * Reads and writes StreamEntry rows in the "streams" table through PlaylistDbHelper. Call open()
 * first to get the writable database that every query method uses, and call close() when done.
 * Lists of streams, favourites, Samba servers and FTP servers are split by the streamtype value.
 * Each read turns a row into a StreamEntry with cursorToStream.
 */
package com.belneren.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class StreamDao 
{

  public StreamDao(final Context context){
    helper = new PlaylistDbHelper(context);
  }

  /**
   * The _id is left out, so SQLite assigns a new one. The return value is the new row id, or -1 if
   * the insert fails, for example because a value is null and the column is NOT NULL.
   */
  public long insertStream(final StreamEntry stream) {
    final ContentValues values = new ContentValues();
    values.put("streamname", stream.getName());
    values.put("streamurl", stream.getUrl());
    values.put("streampassword", stream.getPassword());
    values.put("streamport", stream.getPort());
    values.put("streamlocaldir", stream.getLocalDir());
    values.put("streamremotedir", stream.getRemoteDir());
    values.put("streamtype", stream.getType());
    values.put("streamAUX1", stream.getAux1());
    values.put("streamAUX2", stream.getAux2());
    values.put("streamAUX3", stream.getAux3());
    values.put("streamAUX4", stream.getAux4());
    values.put("streamAUX5", stream.getAux5());
    return database.insert("streams", null, values);
  }

  /**
   * Must run before any other method here. Until it does, database is null and every query throws.
   */
  public void open() {
    database = helper.getWritableDatabase();
  }

  public void close() {
    helper.close();
  }

  public void deleteStream(final StreamEntry stream) {
    // Removes only the row whose _id equals the entry's id. Nothing happens if no row matches.
    database.execSQL("DELETE FROM streams where _id ='"+stream.getId()+"'");
  }

  public List<StreamEntry> getStreams() {
    final List<StreamEntry> mediaEntries = new ArrayList<StreamEntry>();
    // Returns every row whose type is not one of the three special types, so plain streams of any
    // other type end up here.
    final Cursor cursor = database.rawQuery("SELECT * FROM streams WHERE streamtype!='favourites' AND streamtype!='sambaservers' AND streamtype!='ftpservers'", null);
    // On an empty result, moveToFirst leaves the cursor after the last row, so the loop does not
    // run and an empty list is returned.
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      final StreamEntry stream = cursorToStream(cursor);
      mediaEntries.add(stream);
      cursor.moveToNext();
    }
    cursor.close();
    return mediaEntries;
  }

  public List<StreamEntry> getFavourites() {
    final List<StreamEntry> mediaEntries = new ArrayList<StreamEntry>();
    final Cursor cursor = database.rawQuery("SELECT * FROM streams WHERE streamtype='favourites'", null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      final StreamEntry stream = cursorToStream(cursor);
      mediaEntries.add(stream);
      cursor.moveToNext();
    }
    cursor.close();
    return mediaEntries;
  }

  /**
   * Reports whether an FTP server with the same AUX1 value is already stored. Matching rows are
   * collected only so their count can be checked.
   */
  public boolean existsFtpServer(final StreamEntry stream) {
   final List<StreamEntry> streams = new ArrayList<StreamEntry>();
   // String.valueOf turns a null AUX1 into the text "null", which is then compared as a literal
   // value.
   final Cursor cursor = database.rawQuery("SELECT * FROM streams WHERE streamtype='ftpservers' AND streamAUX1=?", new String[] { String.valueOf(stream.getAux1()) });
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      final StreamEntry current_stream = this.cursorToStream(cursor);
      streams.add(current_stream);
      cursor.moveToNext();
    }
    cursor.close();
    return streams.size() > 0;
  }

  public List<StreamEntry> getSambaServers() {
    final List<StreamEntry> mediaEntries = new ArrayList<StreamEntry>();
    final Cursor cursor = database.rawQuery("SELECT * FROM streams WHERE streamtype='sambaservers'", null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      final StreamEntry stream = cursorToStream(cursor);
      mediaEntries.add(stream);
      cursor.moveToNext();
    }
    cursor.close();
    return mediaEntries;
  }

  public List<StreamEntry> getFtpServers() {
    final List<StreamEntry> mediaEntries = new ArrayList<StreamEntry>();
    final Cursor cursor = database.rawQuery("SELECT * FROM streams WHERE streamtype='ftpservers'", null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      final StreamEntry stream = cursorToStream(cursor);
      mediaEntries.add(stream);
      cursor.moveToNext();
    }
    cursor.close();
    return mediaEntries;
  }

  /**
   * Same check as existsFtpServer, but for rows of type sambaservers.
   */
  public boolean existsSambaServer(final StreamEntry stream) {
    final List<StreamEntry> streams = new ArrayList<StreamEntry>();
    final Cursor cursor = database.rawQuery("SELECT * FROM streams WHERE streamtype='sambaservers' AND streamAUX1=?", new String[] { String.valueOf(stream.getAux1()) });
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      final StreamEntry current_stream = this.cursorToStream(cursor);
      streams.add(current_stream);
      cursor.moveToNext();
    }
    cursor.close();
    return streams.size() > 0;
  }

  /**
   * Reads columns by position, so it depends on SELECT * returning the table's creation order.
   * Index 0 is _id, 1 to 7 are name, url, password, port, local dir, remote dir and type, and 8 to
   * 12 are AUX1 to AUX5. This matches the StreamEntry constructor's parameter order.
   */
  private static StreamEntry cursorToStream(final Cursor cursor) {
    return new StreamEntry(
    cursor.getInt(0), 
    cursor.getString(1), 
    cursor.getString(2), 
    cursor.getString(3), 
    cursor.getString(4), 
    cursor.getString(5), 
    cursor.getString(6),
    cursor.getString(7),
    cursor.getString(8),
    cursor.getString(9),
    cursor.getString(10),
    cursor.getString(11),
    cursor.getString(12)
   );
  }
  
  /**
   * Overwrites every column of the row with the entry's id. The returned value is the number of
   * rows changed, so 0 means no row had that id.
   */
  public long updateStream(final StreamEntry stream) { 
    final ContentValues values = new ContentValues();
      values.put("_id", stream.getId());
      values.put("streamname", stream.getName());
      values.put("streamurl", stream.getUrl());
      values.put("streampassword", stream.getPassword());
      values.put("streamport", stream.getPort());
      values.put("streamlocaldir", stream.getLocalDir());
      values.put("streamremotedir", stream.getRemoteDir());
      values.put("streamtype", stream.getType());
      values.put("streamAUX1", stream.getAux1());
      values.put("streamAUX2", stream.getAux2());
      values.put("streamAUX3", stream.getAux3());
      values.put("streamAUX4", stream.getAux4());
      values.put("streamAUX5", stream.getAux5());
      return database.update("streams",values,"_id=" + stream.getId(), null);
  }

  //FIELDS
  private SQLiteDatabase database;
  private PlaylistDbHelper helper;
  final private String[] allColumns = { 
      "_id",
      "streamname",
      "streamurl",
      "streampassword",
      "streamport",
      "streamlocaldir",
      "streamremotedir",
      "streamtype",
      "streamAUX1",
      "streamAUX2",
      "streamAUX3",
      "streamAUX4",
      "streamAUX5"
  };
}
