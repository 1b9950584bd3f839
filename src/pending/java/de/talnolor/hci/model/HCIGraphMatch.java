package de.talnolor.hci.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.a.x.c0.b;

/**
 * dist and matchPt start null until set. dist is a boxed Integer, so unboxing it while unset
 * throws NullPointerException.
 */
public class HCIGraphMatch
{
  @b
  public HCIPolylineGroup affPolyGrp;
  @b
  public Integer dist;
  @b
  public HCICoord matchPt;
  
  @Nullable
  public HCIPolylineGroup getAffPolyGrp()
  {
    return this.affPolyGrp;
  }
  
  public Integer getDist()
  {
    return this.dist;
  }
  
  public HCICoord getMatchPt()
  {
    return this.matchPt;
  }
  
  public void setAffPolyGrp(HCIPolylineGroup affPolyGrp)
  {
    this.affPolyGrp = affPolyGrp;
  }
  
  public void setDist(@NonNull Integer dist)
  {
    this.dist = dist;
  }
  
  public void setMatchPt(@NonNull HCICoord matchPt)
  {
    this.matchPt = matchPt;
  }
}
