/*
 * Mutable settings record whose boxed numeric and flag fields start at 0 or false, while attrExcl,
 * attrIncl, router and type start null. Each getter returns its field unchanged and each setter
 * overwrites it without range checks, so negative or null values pass straight through.
 */
package de.talnolor.hci.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.a.x.c0.a;
import c.a.x.c0.b;
import c.a.x.c0.c_2;

public class HCIGisProfile
{
  @b
  public String attrExcl;
  @b
  public String attrIncl;
  /**
   * checkInTime and checkOutTime each start at 0 on their own. Nothing here ties one to the other
   * or orders them.
   */
  @a("0")
  @b
  @c_2({"MMILUX.2", "MMILUX.4"})
  public Integer checkInTime = Integer.valueOf(0);
  @a("0")
  @b
  @c_2({"MMILUX.2", "MMILUX.4"})
  public Integer checkOutTime = Integer.valueOf(0);
  @a("0")
  @b
  public Integer cost = Integer.valueOf(0);
  @a("0")
  @b
  public Integer durationOfStay = Integer.valueOf(0);
  /**
   * Declared as Boolean rather than boolean, so setEnabled(null) makes getEnabled return null.
   * Code that then tests it directly in a condition throws NullPointerException on unboxing.
   */
  @a("false")
  @b
  public Boolean enabled = Boolean.valueOf(false);
  @a("0")
  @b
  public Integer geometry = Integer.valueOf(0);
  @a("false")
  @b
  public Boolean linDistRouting = Boolean.valueOf(false);
  /**
   * maxdist and mindist are separate fields that both start at 0. No code here compares them, so a
   * pair such as mindist 500 with maxdist 100 is stored as given.
   */
  @a("0")
  @b
  public Integer maxdist = Integer.valueOf(0);
  @a("0")
  @b
  public Integer maxdur = Integer.valueOf(0);
  @a("0")
  @b
  public Integer mindist = Integer.valueOf(0);
  @a("0")
  @b
  public Integer opt = Integer.valueOf(0);
  @a("0")
  @b
  public Integer radius = Integer.valueOf(0);
  @b
  public String router;
  @a("0")
  @b
  public Integer speed = Integer.valueOf(0);
  /**
   * Unlike the numeric fields, type has no initial value, so getType returns null until setType
   * runs.
   */
  @b
  public HCIGisType type;
  @a("0")
  @b
  public Integer waittime = Integer.valueOf(0);
  
  @Nullable
  public String getAttrExcl()
  {
    return this.attrExcl;
  }
  
  @Nullable
  public String getAttrIncl()
  {
    return this.attrIncl;
  }
  
  public Integer getCheckInTime()
  {
    return this.checkInTime;
  }
  
  public Integer getCheckOutTime()
  {
    return this.checkOutTime;
  }
  
  public Integer getCost()
  {
    return this.cost;
  }
  
  public Integer getDurationOfStay()
  {
    return this.durationOfStay;
  }
  
  public Boolean getEnabled()
  {
    return this.enabled;
  }
  
  public Integer getGeometry()
  {
    return this.geometry;
  }
  
  public Boolean getLinDistRouting()
  {
    return this.linDistRouting;
  }
  
  public Integer getMaxdist()
  {
    return this.maxdist;
  }
  
  public Integer getMaxdur()
  {
    return this.maxdur;
  }
  
  public Integer getMindist()
  {
    return this.mindist;
  }
  
  public Integer getOpt()
  {
    return this.opt;
  }
  
  public Integer getRadius()
  {
    return this.radius;
  }
  
  @Nullable
  public String getRouter()
  {
    return this.router;
  }
  
  public Integer getSpeed()
  {
    return this.speed;
  }
  
  public HCIGisType getType()
  {
    return this.type;
  }
  
  public Integer getWaittime()
  {
    return this.waittime;
  }
  
  public void setAttrExcl(String attrExcl)
  {
    this.attrExcl = attrExcl;
  }
  
  public void setAttrIncl(String attrIncl)
  {
    this.attrIncl = attrIncl;
  }
  
  /**
   * Accepts null, which replaces the initial 0, so getCheckInTime may then return null.
   */
  public void setCheckInTime(Integer checkInTime)
  {
    this.checkInTime = checkInTime;
  }
  
  public void setCheckOutTime(Integer checkOutTime)
  {
    this.checkOutTime = checkOutTime;
  }
  
  public void setCost(Integer cost)
  {
    this.cost = cost;
  }
  
  public void setDurationOfStay(Integer durationOfStay)
  {
    this.durationOfStay = durationOfStay;
  }
  
  public void setEnabled(Boolean enabled)
  {
    this.enabled = enabled;
  }
  
  public void setGeometry(Integer geometry)
  {
    this.geometry = geometry;
  }
  
  public void setLinDistRouting(Boolean linDistRouting)
  {
    this.linDistRouting = linDistRouting;
  }
  
  public void setMaxdist(Integer maxdist)
  {
    this.maxdist = maxdist;
  }
  
  public void setMaxdur(Integer maxdur)
  {
    this.maxdur = maxdur;
  }
  
  public void setMindist(Integer mindist)
  {
    this.mindist = mindist;
  }
  
  public void setOpt(Integer opt)
  {
    this.opt = opt;
  }
  
  public void setRadius(Integer radius)
  {
    this.radius = radius;
  }
  
  public void setRouter(String router)
  {
    this.router = router;
  }
  
  public void setSpeed(Integer speed)
  {
    this.speed = speed;
  }
  
  public void setType(@NonNull HCIGisType type)
  {
    this.type = type;
  }
  
  public void setWaittime(Integer waittime)
  {
    this.waittime = waittime;
  }
}
