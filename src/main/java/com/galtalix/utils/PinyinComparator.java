package com.galtalix.utils;

import com.galtalix.activity.db.dao.client.Domain;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Domain>
{
	//比较算法：按照首字母的排列顺序
	@Override
	public int compare(Domain o1, Domain o2)
	{
		// "@" groups sort before all others and "#" groups after them. The rest follow
		// String.compareTo order; a group is equal to itself.
		if (o1.getGroupStr().equals(o2.getGroupStr()))
		{
			return 0;
		}
		else if (o1.getGroupStr().equals("@") || o2.getGroupStr().equals("#"))
		{
			return -1;
		}
		else if (o1.getGroupStr().equals("#") || o2.getGroupStr().equals("@"))
		{
			return 1;
		}
		else
		{
			return o1.getGroupStr().compareTo(o2.getGroupStr());
		}
	}
}
