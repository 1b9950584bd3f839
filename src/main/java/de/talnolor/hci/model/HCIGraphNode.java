/*
 * Pairs an Integer graphX with a list of HCISubGraphNode that starts empty. The getter returns the
 * live list, and setSubGraphNodes swaps in the caller's list without copying.
 */
package de.talnolor.hci.model;

import androidx.annotation.NonNull;

import c.a.x.c0.b;
import c.a.x.c0.c_2;

import java.util.ArrayList;
import java.util.List;

public class HCIGraphNode
{
  @b
  @c_2({"RMV.3"})
  public Integer graphX;
  @b
  @c_2({"RMV.3"})
  public List<HCISubGraphNode> subGraphNodes = new ArrayList();
  
  public Integer getGraphX()
  {
    return this.graphX;
  }
  
  public List<HCISubGraphNode> getSubGraphNodes()
  {
    return this.subGraphNodes;
  }
  
  public void setGraphX(@NonNull Integer graphX)
  {
    this.graphX = graphX;
  }
  
  public void setSubGraphNodes(@NonNull List<HCISubGraphNode> subGraphNodes)
  {
    this.subGraphNodes = subGraphNodes;
  }
}
