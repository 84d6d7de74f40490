/*
 * Parses a game's equipment list from a JSON map, turning each entry into an Equip and keeping
 * game_id alongside.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Equips {

	public List<Equip> equips;
	public String game_id;

	public static Equips getEquips(Map<String, Object> equipsMap) {
		Equips bean = null;
		if (equipsMap != null) {
			bean = new Equips();
			// Initialised before the array is read, so equips is never null on a returned object.
			// A null entry yields a null Equip and is skipped.
			bean.equips = new ArrayList<>();
			List<Map<String, Object>> equips = JsonParser.getMapsFromMap(equipsMap, "equips");
			if (equips != null && equips.size() > 0) {
				for (int i = 0; i < equips.size(); i++) {
					Equip equip = Equip.getEquip(equips.get(i));
					if (equip != null) {
						bean.equips.add(equip);
					}
				}
			}
			bean.game_id = JsonParser.getStringFromMap(equipsMap, "game_id");
		}
		return bean;
	}
}
