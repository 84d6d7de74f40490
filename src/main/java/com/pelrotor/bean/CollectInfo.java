/*
 * Holds a saved-item id and a flag for whether the item is saved. There is no parsing method, so
 * its fields are set directly.
 */
package com.pelrotor.bean;

public class CollectInfo {

	/**收藏id */
	public String SaveID;
	
	public boolean isSave;

}
