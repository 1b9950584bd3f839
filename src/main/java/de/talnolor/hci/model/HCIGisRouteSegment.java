/*
 * One segment of a route, carrying texts, name, road number, orientation, road type, polyS, polyE
 * and two lists. dist, polyS and polyE start at -1, ori and rType at U, msgL and rRefL as empty
 * lists, and the rest at null. The accessors pass values straight through.
 */
package de.talnolor.hci.model;

import androidx.annotation.Nullable;

import c.a.x.c0.a;
import c.a.x.c0.b;
import c.a.x.c0.c_2;

import java.util.ArrayList;
import java.util.List;
import haf.Message2;

public class HCIGisRouteSegment
{
  @b
  public String dirTx;
  @a("-1")
  @b
  public Integer dist = Integer.valueOf(-1);
  @b
  public Integer icoX;
  @b
  public String manTx;
  @b
  public List<Message2> msgL = new ArrayList();
  @b
  public String name;
  @a("U")
  @b
  public HCIGisOrientation ori = HCIGisOrientation.U;
  /**
   * polyE and polyS both start at -1 and are set separately. Nothing here checks that polyS is at
   * most polyE, so values such as polyS 7 and polyE 3 are stored as given.
   */
  @a("-1")
  @b
  public Integer polyE = Integer.valueOf(-1);
  @a("-1")
  @b
  public Integer polyS = Integer.valueOf(-1);
  @b
  public String rNum;
  /**
   * Each segment gets its own empty list, independent of the route-level rRefL. The getter returns
   * that live list.
   */
  @b
  public List<Integer> rRefL = new ArrayList();
  /**
   * rType starts at HCIGisRoadType.U and ori at HCIGisOrientation.U, so both getters return U
   * rather than null on a fresh segment.
   */
  @a("U")
  @b
  public HCIGisRoadType rType = HCIGisRoadType.U;
  @b
  @c_2("VAO.11")
  public String targetName;
  
  @Nullable
  public String getDirTx()
  {
    return this.dirTx;
  }
  
  public Integer getDist()
  {
    return this.dist;
  }
  
  @Nullable
  public Integer getIcoX()
  {
    return this.icoX;
  }
  
  @Nullable
  public String getManTx()
  {
    return this.manTx;
  }
  
  public List<Message2> getMsgL()
  {
    return this.msgL;
  }
  
  @Nullable
  public String getName()
  {
    return this.name;
  }
  
  public HCIGisOrientation getOri()
  {
    return this.ori;
  }
  
  public Integer getPolyE()
  {
    return this.polyE;
  }
  
  public Integer getPolyS()
  {
    return this.polyS;
  }
  
  @Nullable
  public String getRNum()
  {
    return this.rNum;
  }
  
  public List<Integer> getRRefL()
  {
    return this.rRefL;
  }
  
  public HCIGisRoadType getRType()
  {
    return this.rType;
  }
  
  @Nullable
  public String getTargetName()
  {
    return this.targetName;
  }
  
  public void setDirTx(String dirTx)
  {
    this.dirTx = dirTx;
  }
  
  public void setDist(Integer dist)
  {
    this.dist = dist;
  }
  
  public void setIcoX(Integer icoX)
  {
    this.icoX = icoX;
  }
  
  public void setManTx(String manTx)
  {
    this.manTx = manTx;
  }
  
  public void setMsgL(List<Message2> msgL)
  {
    this.msgL = msgL;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public void setOri(HCIGisOrientation ori)
  {
    this.ori = ori;
  }
  
  public void setPolyE(Integer polyE)
  {
    this.polyE = polyE;
  }
  
  public void setPolyS(Integer polyS)
  {
    this.polyS = polyS;
  }
  
  public void setRNum(String rNum)
  {
    this.rNum = rNum;
  }
  
  public void setRRefL(List<Integer> rRefL)
  {
    this.rRefL = rRefL;
  }
  
  public void setRType(HCIGisRoadType rType)
  {
    this.rType = rType;
  }
  
  public void setTargetName(String targetName)
  {
    this.targetName = targetName;
  }
}
