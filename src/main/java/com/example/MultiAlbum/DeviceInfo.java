/*
 * Caches the screen size in static fields, storing the shorter side as width and the longer side
 * as height, so the values do not depend on orientation. Either getter refills both fields while
 * the stored width is below 100, which includes the initial 0.
 */
package com.example.MultiAlbum;

import android.app.Activity;
import android.view.Display;
import android.view.WindowManager;

public class DeviceInfo {
	public static float screectWidth,screenHeight;

	public static float getWidth(Activity activity) {
		if (DeviceInfo.screectWidth < 100) {
				WindowManager wManager = activity.getWindowManager();
				Display display = wManager.getDefaultDisplay();
				float width=display.getWidth();
				float height=display.getHeight();
				if(width<height){
					screectWidth=width;
					screenHeight=height;
				}else{
					screectWidth=height;
					screenHeight=width;
				}
		}
		return DeviceInfo.screectWidth;
	}
	public static float getHeight(Activity activity) {
		if (DeviceInfo.screectWidth < 100) {
				WindowManager wManager = activity.getWindowManager();
				Display display = wManager.getDefaultDisplay();
				float width=display.getWidth();
				float height=display.getHeight();
				if(width<height){
					screectWidth=width;
					screenHeight=height;
				}else{
					screectWidth=height;
					screenHeight=width;
				}
		}
		return DeviceInfo.screenHeight;
	}
}
