/*
 * Plain data holder for a selection's start, end and text.
 */
package com.pelrotor.rn.ViewManager.SelectableView;

public class SelectionInfo {

  public int mStart,mEnd;
  public String mSelectionContent;
}
