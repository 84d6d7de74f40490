/*
 * Plain int counters with no parsing or methods; each starts at zero until a caller sets it.
 */
package com.pelrotor.bean;

public class RuneCount {

	/** 普攻符文的数量 */
	public int redCount;
	/** 物理防御符文的数量 */
	public int greenCount;
	/** 魔法防御符文的数量 */
	public int blueCount;
	
}
