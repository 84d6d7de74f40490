package com.pelrotor.gif;

/**
 * 表情辅助类
 *
 */
public class Expressions {
}
