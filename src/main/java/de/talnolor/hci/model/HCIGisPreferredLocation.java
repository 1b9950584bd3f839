/*
 * Pairs two LocationData references, dLoc and sLoc, with a type. Either location may be null.
 * setType expects a non-null value but assigns whatever it is given.
 */
package de.talnolor.hci.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.a.x.c0.b;
import haf.LocationData;

public class HCIGisPreferredLocation
{
  @b
  public LocationData dLoc;
  @b
  public LocationData sLoc;
  @b
  public HCIGisType type;
  
  @Nullable
  public LocationData getDLoc()
  {
    return this.dLoc;
  }
  
  @Nullable
  public LocationData getSLoc()
  {
    return this.sLoc;
  }
  
  public HCIGisType getType()
  {
    return this.type;
  }
  
  public void setDLoc(LocationData dLoc)
  {
    this.dLoc = dLoc;
  }
  
  public void setSLoc(LocationData sLoc)
  {
    this.sLoc = sLoc;
  }
  
  public void setType(@NonNull HCIGisType type)
  {
    this.type = type;
  }
}
