/*
 * Describes one route with optional scalar fields, provider data, polylines and several lists of
 * messages, references and segments. Each list field starts as its own empty ArrayList, so a fresh
 * route returns empty lists rather than null. Getters hand out the live list, and setters store
 * the caller's list without copying. A new instance returns dist -1, dirGeo 0, getDescr and
 * getPoly true, and gisPrvr U. Every other non-list field starts null.
 */
package de.talnolor.hci.model;

import androidx.annotation.Nullable;

import c.a.x.c0.a;
import c.a.x.c0.b;
import c.a.x.c0.c_2;

import java.util.ArrayList;
import java.util.List;
import talnolor.HciPolylineGroup;
import haf.Message2;

public class HCIGisRoute
{
  /**
   * aZId, aZName and aZUrl are three independent strings, as are dZId, dZName and dZUrl. Nothing
   * here requires a name or URL when an id is set.
   */
  @b
  @c_2("VAO.10")
  public String aZId;
  @b
  @c_2("VAO.10")
  public String aZName;
  @b
  @c_2("VAO.10")
  public String aZUrl;
  @b
  public String ctx;
  @b
  @c_2("VAO.10")
  public String dZId;
  @b
  @c_2("VAO.10")
  public String dZName;
  @b
  @c_2("VAO.10")
  public String dZUrl;
  @a("0")
  @b
  public Integer dirGeo = Integer.valueOf(0);
  @b
  public String dirTxt;
  /**
   * Starts at -1, not 0 or null, so getDist on a fresh route returns -1 until setDist runs. dirGeo
   * instead starts at 0, so the two fields do not share an unset value.
   */
  @a("-1")
  @b
  public Integer dist = Integer.valueOf(-1);
  /**
   * The five dur fields are plain strings kept as given. No parsing or arithmetic happens here, so
   * their format is whatever the caller supplied.
   */
  @b
  public String durR;
  @b
  public String durS;
  @b
  public String durST;
  @b
  public String durW2C;
  @b
  public String durW2D;
  /**
   * Because the fields are named getDescr and getPoly, their getters are getGetDescr and
   * getGetPoly. Both start true and stay true until a setter stores false or null.
   */
  @a("true")
  @b
  public Boolean getDescr = Boolean.valueOf(true);
  @a("true")
  @b
  public Boolean getPoly = Boolean.valueOf(true);
  /**
   * Starts at HCIGisProvider.U rather than null, so getGisPrvr returns U on a fresh route.
   * setGisPrvr carries no null mark and accepts null.
   */
  @a("U")
  @b
  public HCIGisProvider gisPrvr = HCIGisProvider.U;
  @b
  public String gisPrvrCtx;
  /**
   * maxAlt, minAlt, posAlt, negAlt and the two slope fields have no initial value. Their getters
   * can therefore return null, and callers must check before unboxing.
   */
  @b
  public Integer maxAlt;
  @b
  public Integer maxNegSlope;
  @b
  public Integer maxPosSlope;
  @b
  public Integer minAlt;
  /**
   * A new list is created per instance, so two routes share msgL only if a setter passes the same
   * list to both.
   */
  @b
  public List<Message2> msgL = new ArrayList();
  @b
  public Integer negAlt;
  /**
   * polyG holds a single group and may be null, while polyGAltL is a separate list of further
   * groups. The code keeps no link between them.
   */
  @b
  public HciPolylineGroup polyG;
  @b
  public List<HciPolylineGroup> polyGAltL = new ArrayList();
  @b
  public Integer posAlt;
  @b
  public Integer prodX;
  @b
  public Integer prvX;
  @b
  public List<Integer> rRefL = new ArrayList();
  @b
  public Integer resLDrawStyleX;
  /**
   * Returned as the live list, so adding a segment through getSegL changes this route directly,
   * without any setter call.
   */
  @b
  public List<HCIGisRouteSegment> segL = new ArrayList();
  @b
  public Integer sumLDrawStyleX;
  /**
   * trffMsgL and trffMsgOrigL each get their own empty list, so filling one leaves the other
   * untouched.
   */
  @b
  public List<HCITrafficMessage> trffMsgL = new ArrayList();
  @b
  @c_2("VAO.10")
  public List<HCITrafficMessage> trffMsgOrigL = new ArrayList();
  
  @Nullable
  public String getAZId()
  {
    return this.aZId;
  }
  
  @Nullable
  public String getAZName()
  {
    return this.aZName;
  }
  
  @Nullable
  public String getAZUrl()
  {
    return this.aZUrl;
  }
  
  @Nullable
  public String getCtx()
  {
    return this.ctx;
  }
  
  @Nullable
  public String getDZId()
  {
    return this.dZId;
  }
  
  @Nullable
  public String getDZName()
  {
    return this.dZName;
  }
  
  @Nullable
  public String getDZUrl()
  {
    return this.dZUrl;
  }
  
  public Integer getDirGeo()
  {
    return this.dirGeo;
  }
  
  @Nullable
  public String getDirTxt()
  {
    return this.dirTxt;
  }
  
  public Integer getDist()
  {
    return this.dist;
  }
  
  @Nullable
  public String getDurR()
  {
    return this.durR;
  }
  
  @Nullable
  public String getDurS()
  {
    return this.durS;
  }
  
  @Nullable
  public String getDurST()
  {
    return this.durST;
  }
  
  @Nullable
  public String getDurW2C()
  {
    return this.durW2C;
  }
  
  @Nullable
  public String getDurW2D()
  {
    return this.durW2D;
  }
  
  public Boolean getGetDescr()
  {
    return this.getDescr;
  }
  
  public Boolean getGetPoly()
  {
    return this.getPoly;
  }
  
  public HCIGisProvider getGisPrvr()
  {
    return this.gisPrvr;
  }
  
  @Nullable
  public String getGisPrvrCtx()
  {
    return this.gisPrvrCtx;
  }
  
  @Nullable
  public Integer getMaxAlt()
  {
    return this.maxAlt;
  }
  
  @Nullable
  public Integer getMaxNegSlope()
  {
    return this.maxNegSlope;
  }
  
  @Nullable
  public Integer getMaxPosSlope()
  {
    return this.maxPosSlope;
  }
  
  @Nullable
  public Integer getMinAlt()
  {
    return this.minAlt;
  }
  
  public List<Message2> getMsgL()
  {
    return this.msgL;
  }
  
  @Nullable
  public Integer getNegAlt()
  {
    return this.negAlt;
  }
  
  @Nullable
  public HciPolylineGroup getPolyG()
  {
    return this.polyG;
  }
  
  public List<HciPolylineGroup> getPolyGAltL()
  {
    return this.polyGAltL;
  }
  
  @Nullable
  public Integer getPosAlt()
  {
    return this.posAlt;
  }
  
  @Nullable
  public Integer getProdX()
  {
    return this.prodX;
  }
  
  @Nullable
  public Integer getPrvX()
  {
    return this.prvX;
  }
  
  public List<Integer> getRRefL()
  {
    return this.rRefL;
  }
  
  @Nullable
  public Integer getResLDrawStyleX()
  {
    return this.resLDrawStyleX;
  }
  
  public List<HCIGisRouteSegment> getSegL()
  {
    return this.segL;
  }
  
  @Nullable
  public Integer getSumLDrawStyleX()
  {
    return this.sumLDrawStyleX;
  }
  
  public List<HCITrafficMessage> getTrffMsgL()
  {
    return this.trffMsgL;
  }
  
  public List<HCITrafficMessage> getTrffMsgOrigL()
  {
    return this.trffMsgOrigL;
  }
  
  public void setAZId(String aZId)
  {
    this.aZId = aZId;
  }
  
  public void setAZName(String aZName)
  {
    this.aZName = aZName;
  }
  
  public void setAZUrl(String aZUrl)
  {
    this.aZUrl = aZUrl;
  }
  
  public void setCtx(String ctx)
  {
    this.ctx = ctx;
  }
  
  public void setDZId(String dZId)
  {
    this.dZId = dZId;
  }
  
  public void setDZName(String dZName)
  {
    this.dZName = dZName;
  }
  
  public void setDZUrl(String dZUrl)
  {
    this.dZUrl = dZUrl;
  }
  
  public void setDirGeo(Integer dirGeo)
  {
    this.dirGeo = dirGeo;
  }
  
  public void setDirTxt(String dirTxt)
  {
    this.dirTxt = dirTxt;
  }
  
  public void setDist(Integer dist)
  {
    this.dist = dist;
  }
  
  public void setDurR(String durR)
  {
    this.durR = durR;
  }
  
  public void setDurS(String durS)
  {
    this.durS = durS;
  }
  
  public void setDurST(String durST)
  {
    this.durST = durST;
  }
  
  public void setDurW2C(String durW2C)
  {
    this.durW2C = durW2C;
  }
  
  public void setDurW2D(String durW2D)
  {
    this.durW2D = durW2D;
  }
  
  public void setGetDescr(Boolean getDescr)
  {
    this.getDescr = getDescr;
  }
  
  public void setGetPoly(Boolean getPoly)
  {
    this.getPoly = getPoly;
  }
  
  public void setGisPrvr(HCIGisProvider gisPrvr)
  {
    this.gisPrvr = gisPrvr;
  }
  
  public void setGisPrvrCtx(String gisPrvrCtx)
  {
    this.gisPrvrCtx = gisPrvrCtx;
  }
  
  public void setMaxAlt(Integer maxAlt)
  {
    this.maxAlt = maxAlt;
  }
  
  public void setMaxNegSlope(Integer maxNegSlope)
  {
    this.maxNegSlope = maxNegSlope;
  }
  
  public void setMaxPosSlope(Integer maxPosSlope)
  {
    this.maxPosSlope = maxPosSlope;
  }
  
  public void setMinAlt(Integer minAlt)
  {
    this.minAlt = minAlt;
  }
  
  /**
   * Stores the given list itself, not a copy. Passing null makes getMsgL return null instead of an
   * empty list.
   */
  public void setMsgL(List<Message2> msgL)
  {
    this.msgL = msgL;
  }
  
  public void setNegAlt(Integer negAlt)
  {
    this.negAlt = negAlt;
  }
  
  public void setPolyG(HciPolylineGroup polyG)
  {
    this.polyG = polyG;
  }
  
  public void setPolyGAltL(List<HciPolylineGroup> polyGAltL)
  {
    this.polyGAltL = polyGAltL;
  }
  
  public void setPosAlt(Integer posAlt)
  {
    this.posAlt = posAlt;
  }
  
  public void setProdX(Integer prodX)
  {
    this.prodX = prodX;
  }
  
  public void setPrvX(Integer prvX)
  {
    this.prvX = prvX;
  }
  
  public void setRRefL(List<Integer> rRefL)
  {
    this.rRefL = rRefL;
  }
  
  public void setResLDrawStyleX(Integer resLDrawStyleX)
  {
    this.resLDrawStyleX = resLDrawStyleX;
  }
  
  /**
   * Like setMsgL, this keeps a reference to the caller's list, so later edits by the caller show
   * up in getSegL.
   */
  public void setSegL(List<HCIGisRouteSegment> segL)
  {
    this.segL = segL;
  }
  
  public void setSumLDrawStyleX(Integer sumLDrawStyleX)
  {
    this.sumLDrawStyleX = sumLDrawStyleX;
  }
  
  public void setTrffMsgL(List<HCITrafficMessage> trffMsgL)
  {
    this.trffMsgL = trffMsgL;
  }
  
  public void setTrffMsgOrigL(List<HCITrafficMessage> trffMsgOrigL)
  {
    this.trffMsgOrigL = trffMsgOrigL;
  }
}
