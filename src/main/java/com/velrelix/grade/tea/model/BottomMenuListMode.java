/*
 * Holds the parsed menu reply: a status and a list wrapper whose rows each carry a name, an action
 * and an icon. There are getters only; no setter writes the fields.
 */
package com.velrelix.grade.tea.model;

import java.util.List;

/**
 * 首页菜单列表（My/menuList）
 */
public class BottomMenuListMode {

	private int status;
	private DateList list;

	public int getStatus() {
		return status;
	}

	public DateList getList() {
		return list;
	}

	public static class DateList {
		private List<Rows> rows;

		public List<Rows> getRows() {
			return rows;
		}

		public static class Rows {
			private String name;
			private String action;
			private String icon;

			public String getName() {
				return name;
			}

			public String getAction() {
				return action;
			}

			public String getIcon() {
				return icon;
			}
		}
	}
}
