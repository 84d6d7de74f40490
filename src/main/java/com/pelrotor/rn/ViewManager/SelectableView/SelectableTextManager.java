/*
 * Exposes SelectableText to React Native under the name "SelectableText". It builds one view per
 * instance and passes each JS prop straight to the matching setter on the view.
 */
package com.pelrotor.rn.ViewManager.SelectableView;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class SelectableTextManager extends SimpleViewManager<SelectableText>{

  @Override
  public String getName() {
    return "SelectableText";
  }

  @Override
  protected SelectableText createViewInstance(ThemedReactContext context) {
    return new SelectableText(context);
  }

  /**
   * Registers "topChange" as a bubbling event, so events the native side sends under that name
   * reach JS as the onChange prop.
   */
  @Override
  public Map getExportedCustomBubblingEventTypeConstants() {
    return MapBuilder.builder()
        .put(
            "topChange",
            MapBuilder.of(
                "phasedRegistrationNames",
                MapBuilder.of("bubbled", "onChange")))
        .build();
  }
  
  @ReactProp(name = "cursorHandleColor")
  public void setCursorHandleColor(SelectableText view, String color){
    view.setCursorHandleColor(color);
  }

  /**
   * When JS leaves this prop unset or removes it, React Native passes 15.
   */
  @ReactProp(name = "cursorHandleSizeInDp", defaultFloat = 15f)
  public void setCursorHandleSizeInDp(SelectableText view, float sizeInDp) {
    view.setCursorHandleSizeInDp(sizeInDp);
  }

  @ReactProp(name = "selectedBgColor")
  public void setSelectedColor(SelectableText view, String color) {
    view.setSelectedColor(color);
  }

  /**
   * The int from JS is passed on unchanged, with no unit conversion here.
   */
  @ReactProp(name = "textSize")
  public void setTextSize(SelectableText view, int size){
    view.setTextSize(size);
  }

  @ReactProp(name = "content")
  public void setTextContent(SelectableText view, String text){
    view.setText(text);
  }

  @ReactProp(name = "textColor")
  public void setTextColor(SelectableText view, String color){
    view.setTextColor(color);
  }
}
