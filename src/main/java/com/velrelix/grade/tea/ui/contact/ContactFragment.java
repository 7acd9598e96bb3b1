package com.velrelix.grade.tea.ui.contact;

import android.support.v4.app.Fragment;

/**
 * 联系人页（底部菜单的联系人项打开审批页，此页只被创建）
 */
public class ContactFragment extends Fragment {
}
