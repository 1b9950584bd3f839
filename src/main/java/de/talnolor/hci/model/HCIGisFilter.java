/*
 * Bundles a meta string, a mode, a profile and a type into one mutable holder. Its getters and
 * setters read and write the public fields directly, and callers may also bypass them.
 */
package de.talnolor.hci.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.a.x.c0.b;

public class HCIGisFilter
{
  @b
  public String meta;
  @b
  public HCIGisFilterMode mode;
  @b
  public HCIGisProfile profile;
  @b
  public HCIGisFilterType type;
  
  @Nullable
  public String getMeta()
  {
    return this.meta;
  }
  
  public HCIGisFilterMode getMode()
  {
    return this.mode;
  }
  
  @Nullable
  public HCIGisProfile getProfile()
  {
    return this.profile;
  }
  
  public HCIGisFilterType getType()
  {
    return this.type;
  }
  
  public void setMeta(String meta)
  {
    this.meta = meta;
  }
  
  public void setMode(@NonNull HCIGisFilterMode mode)
  {
    this.mode = mode;
  }
  
  public void setProfile(HCIGisProfile profile)
  {
    this.profile = profile;
  }
  
  public void setType(@NonNull HCIGisFilterType type)
  {
    this.type = type;
  }
}
