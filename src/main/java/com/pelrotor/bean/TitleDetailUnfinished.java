package com.pelrotor.bean;

/**
 * title_icon -String头衔图片
title_description -String头衔描述
title_unDescription -String未完成任务描述

title_id -long
title_name -String 头衔名称
process - string 进度

is_competed -boolean是否已全部完成
competed -boolean是否已完成 
is_choose - boolean 是否选择
create_time - string 创建时间
 */
public class TitleDetailUnfinished {
	public String title_icon;
	public String title_description;
	public String title_unDescription;
	public long title_id;
	public String title_name;
	public String process;
	public boolean is_competed;
	public boolean competed;
	public boolean is_choose;
	public String create_time;
}
