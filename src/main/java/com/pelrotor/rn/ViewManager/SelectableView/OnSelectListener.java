/*
 * Receives the selected text as a CharSequence when a selection happens.
 */
package com.pelrotor.rn.ViewManager.SelectableView;

public interface OnSelectListener {
  void onTextSelected(CharSequence content);
}
