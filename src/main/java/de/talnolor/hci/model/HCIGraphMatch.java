/*
 * Records a match point, a distance and an optional affected polyline group. All three start null,
 * so getDist and getMatchPt return null until their setters run, even though they carry no
 * @Nullable mark.
 */
package de.talnolor.hci.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.a.x.c0.b;
import talnolor.HciPolylineGroup;
import talnolor.GeoCoordinate;

public class HCIGraphMatch
{
  @b
  public HciPolylineGroup affPolyGrp;
  @b
  public Integer dist;
  @b
  public GeoCoordinate matchPt;
  
  @Nullable
  public HciPolylineGroup getAffPolyGrp()
  {
    return this.affPolyGrp;
  }
  
  public Integer getDist()
  {
    return this.dist;
  }
  
  public GeoCoordinate getMatchPt()
  {
    return this.matchPt;
  }
  
  public void setAffPolyGrp(HciPolylineGroup affPolyGrp)
  {
    this.affPolyGrp = affPolyGrp;
  }
  
  public void setDist(@NonNull Integer dist)
  {
    this.dist = dist;
  }
  
  public void setMatchPt(@NonNull GeoCoordinate matchPt)
  {
    this.matchPt = matchPt;
  }
}
