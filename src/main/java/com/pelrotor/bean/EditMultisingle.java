/*
 * Flattens a ListPlayers of matchups into one EditMultisingle row per non-null player. Each row
 * carries the group, round and matchup identifiers and sequences of its parent PlayerList, plus a
 * display name for the matchup. Rows follow list order, then player order within each matchup.
 */
package com.pelrotor.bean;

import java.util.ArrayList;
import java.util.List;

public class EditMultisingle {
	
	public boolean show_vs_name;
	public int seq;
	public String vs_name;
	
	public String group_id;
	public int group_seq;
	public String round_id;
	public int round_seq;
	public String vs_id;
	public int vs_seq;
	public int index;
	
	public VsPlayer vsPlayer;
	
	public static List<EditMultisingle> getEditMultisingles(ListPlayers listPlayers){
		// The result is never null; the list is empty when the input, its player_list or every
		// players list is missing or empty.
		List<EditMultisingle> lms = new ArrayList<EditMultisingle>();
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
							EditMultisingle lm = new EditMultisingle();
							if(j == 0)
							{
								lm.show_vs_name = true;
							}
							// The display name wraps the matchup sequence in Chinese ordinal text,
							// so vs_seq 3 gives "第3场".
							lm.vs_name = "第" + pl.vs_seq + "场";
							lm.seq = j+1;
							lm.group_id = pl.group_id;
							lm.group_seq = pl.group_seq;
							lm.round_id = pl.round_id;
							lm.round_seq = pl.round_seq;
							// Here pl.id identifies the matchup while group_id comes from
							// pl.group_id, unlike EditGroup, where pl.id is used as the group id.
							lm.vs_id = pl.id;
							lm.vs_seq = pl.vs_seq;
							// index keeps the raw 0-based slot in pl.players and seq is the
							// 1-based value; both count null slots.
							lm.index = j;
							lm.vsPlayer = pl.players.get(j);
							lms.add(lm);
						}
					}
				}
			}
		}
		return lms;
	}
}
