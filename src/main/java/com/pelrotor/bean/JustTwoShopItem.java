/*
 * Pairs two ShopItem references in one holder, with no logic of its own.
 */
package com.pelrotor.bean;

public class JustTwoShopItem {

    public ShopItem shopItem1;
    public ShopItem shopItem2;
}
