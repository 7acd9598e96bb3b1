/*
 * Shows four leave-approval lists as ViewPager pages under four text tabs. Each page is a
 * NoApprovalFragement built with its tab index in a Bundle. Tab clicks move the pager and page
 * changes restyle the tabs, so the two stay in step whichever one moves first. The tabs array, the
 * tabViews array and the pages must all share the same order.
 */
package com.velrelix.grade.tea.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.adapter.ApprovalListAdapter;
import com.velrelix.grade.tea.fragment.NoApprovalFragement;

import java.util.ArrayList;

/**
 * 类描述：请假审批（待审批、已同意、已驳回、全部）
 */
public class ApprovalActivity extends BaseActivity implements View.OnClickListener {

    private TextView leftText;
    /**
     * Index i is the label for page i; tabViews[i] is its underline.
     */
    private TextView[] tabs;
    private View[] tabViews;
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval);
        initView();
    }

    private void initView() {
        leftText = (TextView) findViewById(R.id.leftText);
        tabs = new TextView[]{(TextView) findViewById(R.id.rb_noapproval), (TextView) findViewById(R.id.rb_ok),
                (TextView) findViewById(R.id.rb_reject), (TextView) findViewById(R.id.rb_all)};
        tabViews = new View[]{findViewById(R.id.rb_noapproval_view), findViewById(R.id.rb_ok_view),
                findViewById(R.id.rb_reject_view), findViewById(R.id.rb_all_view)};
        mViewPager = (ViewPager) findViewById(R.id.approval_view);
        leftText.setOnClickListener(this);
        // 页签序号 0..3，碎片里对应审批状态 10、30、20、40
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setOnClickListener(this);
            Bundle bundle = new Bundle();
            // Each fragment reads index to choose which list it loads.
            bundle.putInt("index", i);
            fragments.add(new NoApprovalFragement().getIntance(bundle));
        }
        // 四页都留着：碎片的视图与广播只建一次
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        mViewPager.setAdapter(new ApprovalListAdapter(getSupportFragmentManager(), fragments));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The listener does not fire for the page shown first, so tab 0 is styled by hand.
        selectTab(0);
    }

    // 选中页签：文字变色，显示下划线
    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.GRB12 : R.color.GRB2));
            // INVISIBLE rather than GONE keeps each underline's space, so the tab row does not
            // shift when the selection changes.
            tabViews[i].setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftText) {
            // Back arrow. The return skips the tab search that follows.
            finish();
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                // Triggers onPageSelected, which restyles the tabs. Clicking the tab already shown
                // fires nothing, and nothing changes.
                mViewPager.setCurrentItem(i);
            }
        }
    }
}
