/*
 * Single-method callback interface that is handed a SwipeMenu to build on.
 */
package com.pelrotor.swipe;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
