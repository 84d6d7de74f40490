package com.pelrotor.at;

import com.pelrotor.bean.FollowuUserAndAt;

import java.util.Comparator;

/**
 * Orders followed users by their sort letter: "@" first, "#" last, the rest alphabetically.
 */
public class PinyinComparator2 implements Comparator<FollowuUserAndAt.FuUser> {

	@Override
	public int compare(FollowuUserAndAt.FuUser o1, FollowuUserAndAt.FuUser o2) {
		String s1 = o1.getSortLetters();
		String s2 = o2.getSortLetters();
		if (s1.equals(s2)) {
			return 0;
		}
		if (s1.equals("@") || s2.equals("#")) {
			return -1;
		} else if (s1.equals("#") || s2.equals("@")) {
			return 1;
		} else {
			return s1.compareTo(s2);
		}
	}

}
