/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.pelrotor.user;

public class GameInfo {
}
