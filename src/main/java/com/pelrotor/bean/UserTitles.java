/*
 * Holds a public, directly assignable list of UserTitle entries and nothing else.
 */
package com.pelrotor.bean;

import java.util.List;

public class UserTitles {
	public List<UserTitle> list;
}
