package com.pelrotor.bean;

/**
 * uid -Int
title_id -Int
title_name - 头衔名称
title_description - 描述
title_icon - 头衔图标
is_choose - 是否选择  true false
create_time - 创建时间
 */
public class TitleDetail {
	public int uid;
	public int title_id;
	public String title_name;
	public String title_description;
	public String title_icon;
	public boolean is_choose;
	public String create_time;
}
