/*
 * Holds the app's custom permission name as a constant, used for receiving JPush messages.
 */
package com.velrelix.grade.tea;

public final class Manifest {

    // 接收JPush消息的权限
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.velrelix.grade.tea.permission.JPUSH_MESSAGE";
    }
}
