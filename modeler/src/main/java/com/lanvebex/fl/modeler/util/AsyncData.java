/*
 * Carries an async flag and a waiting time that round-trip through JSON, with absent keys read as
 * false and 0 and only non-default values written back.
 */
package com.lanvebex.fl.modeler.util;

import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

public class AsyncData {

  public boolean asyncMode = false;

  public int waitingTime = 0;

  public AsyncData() {};

  public void fromJson( JsonObject jobj ) {
    this.asyncMode = FLJsonUtil.getBoolean( jobj, "asyncMode", false );
    this.waitingTime = FLJsonUtil.getInt( jobj, "waitingTime", 0 );
  }

  public void toJson( JsonObjectBuilder job ) {
    if ( this.asyncMode ) {
      job.add( "asyncMode" , true );
    }
    // Zero or negative waiting times are left out, so they read back as 0.
    if ( this.waitingTime > 0 ) {
      job.add( "waitingTime" , this.waitingTime );
    }
  }
}
