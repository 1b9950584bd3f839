/*
 * Carries a LocationData plus mode, place type, transport mode, usage type and a stay duration for
 * one location entry. The accessors read and write the public fields with no validation or
 * copying.
 */
package de.talnolor.hci.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.a.x.c0.a;
import c.a.x.c0.b;
import c.a.x.c0.c_2;
import haf.LocationData;

public class HCIGisLocation
{
  /**
   * Starts at 0 instead of null, so getLocDurationOfStay returns 0 on a fresh object. Passing null
   * to the setter brings null back, and unboxing that to an int throws NullPointerException.
   */
  @a("0")
  @b
  @c_2({"MMILUX.4"})
  public Integer locDurationOfStay = Integer.valueOf(0);
  @b
  @c_2({"MMILUX.4"})
  public LocationData loc;
  @b
  @c_2({"MMILUX.4"})
  public HCIGisLocationMode locMode;
  @b
  @c_2({"MMILUX.4"})
  public HCIGisFilterMode mode;
  @b
  @c_2({"MMILUX.4"})
  public HCIMCPPlaceType placeType;
  @b
  @c_2({"MMILUX.4"})
  public HCITransportMode transportMode;
  @b
  @c_2({"MMILUX.4"})
  public HCIUsageType usageType;
  
  public LocationData getLoc()
  {
    return this.loc;
  }
  
  public Integer getLocDurationOfStay()
  {
    return this.locDurationOfStay;
  }
  
  public HCIGisLocationMode getLocMode()
  {
    return this.locMode;
  }
  
  public HCIGisFilterMode getMode()
  {
    return this.mode;
  }
  
  @Nullable
  public HCIMCPPlaceType getPlaceType()
  {
    return this.placeType;
  }
  
  public HCITransportMode getTransportMode()
  {
    return this.transportMode;
  }
  
  public HCIUsageType getUsageType()
  {
    return this.usageType;
  }
  
  public void setLoc(@NonNull LocationData loc)
  {
    this.loc = loc;
  }
  
  public void setLocDurationOfStay(Integer locDurationOfStay)
  {
    this.locDurationOfStay = locDurationOfStay;
  }
  
  public void setLocMode(@NonNull HCIGisLocationMode locMode)
  {
    this.locMode = locMode;
  }
  
  public void setMode(@NonNull HCIGisFilterMode mode)
  {
    this.mode = mode;
  }
  
  public void setPlaceType(HCIMCPPlaceType placeType)
  {
    this.placeType = placeType;
  }
  
  public void setTransportMode(@NonNull HCITransportMode transportMode)
  {
    this.transportMode = transportMode;
  }
  
  public void setUsageType(@NonNull HCIUsageType usageType)
  {
    this.usageType = usageType;
  }
}
