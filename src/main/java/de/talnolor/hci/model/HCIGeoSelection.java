/*
 * Holds an optional rectangle and an optional ring. Each getter returns its field as stored and
 * each setter replaces it without checks, so both may be null or both set.
 */
package de.talnolor.hci.model;

import androidx.annotation.Nullable;

import c.a.x.c0.b;
import c.a.x.c0.c_2;
import talnolor.GeoRect;

public class HCIGeoSelection
{
  @b
  @c_2("VAO.10")
  public GeoRect rect;
  @b
  @c_2("VAO.10")
  public HCIGeoRing ring;
  
  @Nullable
  public GeoRect getRect()
  {
    return this.rect;
  }
  
  @Nullable
  public HCIGeoRing getRing()
  {
    return this.ring;
  }
  
  public void setRect(GeoRect rect)
  {
    this.rect = rect;
  }
  
  public void setRing(HCIGeoRing ring)
  {
    this.ring = ring;
  }
}
