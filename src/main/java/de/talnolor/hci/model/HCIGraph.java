/*
 * Holds an id, an index and a name. setId and setIndex are marked @NonNull while name may stay
 * null, but no setter checks its argument.
 */
package de.talnolor.hci.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.a.x.c0.b;
import c.a.x.c0.c_2;

public class HCIGraph
{
  @b
  @c_2({"RMV.3"})
  public String id;
  @b
  @c_2({"RMV.3"})
  public Integer index;
  @b
  @c_2({"RMV.3"})
  public String name;
  
  public String getId()
  {
    return this.id;
  }
  
  public Integer getIndex()
  {
    return this.index;
  }
  
  @Nullable
  public String getName()
  {
    return this.name;
  }
  
  public void setId(@NonNull String id)
  {
    this.id = id;
  }
  
  public void setIndex(@NonNull Integer index)
  {
    this.index = index;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
}
