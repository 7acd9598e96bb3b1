package com.velrelix.grade.tea.ui.bean;

/**
 * 班会地点列表（Place/alist），与班级列表同一结构
 */
public class ClassAlistBean extends DataClass {
}
