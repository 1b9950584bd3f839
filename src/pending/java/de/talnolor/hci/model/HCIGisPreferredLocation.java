package de.talnolor.hci.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.a.x.c0.b;

public class HCIGisPreferredLocation
{
  @b
  public HCILocation dLoc;
  @b
  public HCILocation sLoc;
  @b
  public HCIGisType type;
  
  @Nullable
  public HCILocation getDLoc()
  {
    return this.dLoc;
  }
  
  @Nullable
  public HCILocation getSLoc()
  {
    return this.sLoc;
  }
  
  public HCIGisType getType()
  {
    return this.type;
  }
  
  public void setDLoc(HCILocation dLoc)
  {
    this.dLoc = dLoc;
  }
  
  public void setSLoc(HCILocation sLoc)
  {
    this.sLoc = sLoc;
  }
  
  public void setType(@NonNull HCIGisType type)
  {
    this.type = type;
  }
}
