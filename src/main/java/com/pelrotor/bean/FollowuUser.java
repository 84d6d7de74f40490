/*
 * An empty class that declares no fields or methods of its own.
 */
package com.pelrotor.bean;

public class FollowuUser {
}
