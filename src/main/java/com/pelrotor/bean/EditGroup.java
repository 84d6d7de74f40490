/*
 * Flattens a ListPlayers structure into one EditGroup row per non-null player, group by group,
 * copying the group's id, name and sequence onto each row so a list view can render the groups as
 * a single flat list.
 */
package com.pelrotor.bean;

import java.util.ArrayList;
import java.util.List;

public class EditGroup {
	
	public boolean show_group_name;
	public int seq;
	
	public String group_id;
	public String group_name;
	public int group_seq;
	public VsPlayer vsPlayer;
	
	public static List<EditGroup> getEditGroups(ListPlayers listPlayers){
		List<EditGroup> lgs = new ArrayList<EditGroup>();
		if(listPlayers != null && listPlayers.player_list != null && listPlayers.player_list.size()>0)
		{
			for(int i = 0;i < listPlayers.player_list.size();i++)
			{
				PlayerList pl = listPlayers.player_list.get(i);
				if(pl != null && pl.players != null && pl.players.size()>0)
				{
					for(int j = 0;j < pl.players.size();j++)
					{
						VsPlayer vsp = pl.players.get(j);
						if(vsp != null)
						{
							EditGroup lg = new EditGroup();
							// The header flag depends on slot index 0, not on the first non-null
							// player, so a group whose first slot is null has no row that shows
							// its name.
							if(j == 0)
							{
								lg.show_group_name = true;
							}
							// seq is the 1-based slot position and counts null slots, so players
							// [A, null, B] produce seq values 1 and 3.
							lg.seq = j+1;
							lg.group_id = pl.id;
							lg.group_name = pl.group_name;
							lg.group_seq = pl.group_seq;
							lg.vsPlayer = pl.players.get(j);
							lgs.add(lg);
						}
					}
				}
			}
		}
		return lgs;
	}
}
