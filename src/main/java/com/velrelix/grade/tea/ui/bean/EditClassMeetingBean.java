/*
 * Plain holder with public fields for a teacher record, token and id.
 */
package com.velrelix.grade.tea.ui.bean;

public class EditClassMeetingBean {

	public String teacher_record;
	public String token;
	public String id;
}
