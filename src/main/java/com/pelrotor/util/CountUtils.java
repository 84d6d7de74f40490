/*
 * Turns a win count and a loss count into a whole-number percentage rounded half up.
 */
package com.pelrotor.util;

public class CountUtils {
	/**
	 * 统计百分比
	 */
	public static int getPer(long wins,long unwins) {
		int value = 0;
		// With no games at all it reports an even 50.
		if(wins + unwins==0){
			return 50;
		}
		// The per-mille value supplies the first dropped digit for rounding: wins 2 and unwins 1
		// give 666, whose last digit 6 adds one to 200/3=66, returning 67.
		int wvalue = (int) ((1000 * wins)/(wins + unwins));
		value = (int) (((100 * wins)/(wins + unwins)) + (wvalue%10>=5?1:0));
		return value;
	}
}
