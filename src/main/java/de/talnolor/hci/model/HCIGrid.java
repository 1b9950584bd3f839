/*
 * Holds a grid's item list, column count, row count, title and content type, each read and written
 * directly.
 */
package de.talnolor.hci.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.a.x.c0.b;

import java.util.ArrayList;
import java.util.List;

public class HCIGrid
{
  /**
   * Starts as an empty list. Nothing here keeps its size equal to nCols times nRows, so with nCols
   * 3 and nRows 2 the list may hold any number of items, not just 6.
   */
  @b
  public List<HCIGridItem> itemL = new ArrayList();
  @b
  public Integer nCols;
  @b
  public Integer nRows;
  @b
  public String title;
  @b
  public HCIGridContentType type;
  
  public List<HCIGridItem> getItemL()
  {
    return this.itemL;
  }
  
  public Integer getNCols()
  {
    return this.nCols;
  }
  
  public Integer getNRows()
  {
    return this.nRows;
  }
  
  @Nullable
  public String getTitle()
  {
    return this.title;
  }
  
  public HCIGridContentType getType()
  {
    return this.type;
  }
  
  public void setItemL(@NonNull List<HCIGridItem> itemL)
  {
    this.itemL = itemL;
  }
  
  public void setNCols(@NonNull Integer nCols)
  {
    this.nCols = nCols;
  }
  
  public void setNRows(@NonNull Integer nRows)
  {
    this.nRows = nRows;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  public void setType(@NonNull HCIGridContentType type)
  {
    this.type = type;
  }
}
