/*
 * Holds three ShopItem references side by side, with no logic of its own.
 */
package com.pelrotor.bean;

public class JustThreeShopItem {

    public ShopItem shopItem1;
    public ShopItem shopItem2;
    public ShopItem shopItem3;
}
