/*
 * Holds one stored row of the streams table as an immutable value. The fields are set only by the
 * constructor and read through final getters. Because it implements Serializable, a whole entry
 * can be written out and read back as one object.
 */
package com.belneren.config;

import java.io.Serializable;

public final class StreamEntry implements Serializable
{
  /**
   * The parameters follow the table's column order, so StreamDao can pass the cursor columns by
   * index. The fields are assigned in a different order, but each one gets its matching argument.
   */
  public StreamEntry(final int id
  , final String name
  , final String url
  , final String password
  , final String port
  , final String local_dir
  , final String remote_dir
  , final String type
  , final String aux1
  , final String aux2
  , final String aux3
  , final String aux4
  , final String aux5) {
    super();
    this.id = id;
    this.name = name;
    this.url = url;
    this.password = password;
    this.type = type;
    this.port = port;
    this.localDir = local_dir;
    this.remoteDir = remote_dir;
    this.aux1 = aux1;
    this.aux2 = aux2;
    this.aux3 = aux3;
    this.aux4 = aux4;
    this.aux5 = aux5;
  }

  /**
   * The id comes from the _id primary key. StreamDao uses it to choose the row for updates and
   * deletes.
   */
  final public int getId() { return id; }

  final public String getName() { return name; }

  final public String getUrl() { return url; }

  final public String getPort() { return port; }

  final public String getPassword() { return password; }

  final public String getLocalDir() { return localDir; }

  final public String getRemoteDir() { return remoteDir; }

  final public String getAux1() { return aux1; }

  final public String getAux2() { return aux2; }

  final public String getAux3() { return aux3; }

  final public String getAux4() { return aux4; }

  final public String getAux5() { return aux5; }

  final public String getType() { return type; }

  //FIELDS
  private int id;
  private String name;
  private String url;
  private String port;
  private String password;
  private String localDir;
  private String remoteDir;
  /**
   * Decides which StreamDao list an entry appears in: favourites, sambaservers, ftpservers, or any
   * other value for plain streams.
   */
  private String type;
  private String aux1;
  private String aux2;
  private String aux3;
  private String aux4;
  private String aux5;
}
