/*
 * Main screen behind a bottom menu. The message and mine items swap fragments in R.id.frame by
 * hiding every fragment and then adding or showing one. The contact, find and menu items each
 * start another activity. On creation it starts JPush and sets the push alias from the stored
 * member id through mHandler. An intent carrying ACCOUNT_CONFLICT opens a dialog that clears the
 * stored login data and restarts at UserLogin. isConflict is kept in the saved state, so a
 * recreated instance goes to login as well. Two back presses within two seconds close the screen.
 */
package com.velrelix.grade.tea.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.config.Constants;
import com.velrelix.grade.tea.config.UserInfoKeeper;
import com.velrelix.grade.tea.ui.contact.ContactFragment;
import com.velrelix.grade.tea.ui.message.MessageFragment;
import com.velrelix.grade.tea.ui.mine.CourseSignActivity;
import com.velrelix.grade.tea.ui.mine.MineFragment;
import com.velrelix.grade.tea.utils.AppManager;
import com.velrelix.grade.tea.utils.ToastUtils;
import com.velrelix.grade.tea.utils.ViewUtils;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    protected static final String TAG = "MainActivity";

    /**
     * Set by conflictDialogShow and written into the saved state, so an instance recreated after
     * an account conflict goes straight to login instead of showing the menu.
     */
    public boolean isConflict = false;
    private ContactFragment contactsFragment;
    private MessageFragment messageFragment;
    private MineFragment mineFragment;
    private View item_message;
    public View item_contact;
    private View item_find;
    private View item_mini;
    private View mainMenu;
    /**
     * Tab code that onResume replays. changeFragment assigns only "1" (message tab) and "4" (mine
     * tab); onResume also checks "2" and "3".
     */
    private String currentClick = "1";
    private static final int MSG_SET_ALIAS = 1001;
    private AlertDialog.Builder conflictBuilder;


    /**
     * Set when the conflict dialog first opens and never cleared in this class, so later conflict
     * intents do not open a second dialog.
     */
    private boolean isConflictDialogShow;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_bottommenu);
        AppManager.getAppManager().addActivity(this);
        // Kept for conflictDialogShow, which inflates the dialog layout with it.
        conflictDialogflate = LayoutInflater.from(this);

        init();
        setJPushAlias();
        initBottomMenu();

        // Runs after the menu is built. A bundle saved while isConflict was true means the session
        // was already dropped, so this instance closes and login opens.
        if (savedInstanceState != null
                && savedInstanceState.getBoolean("isConflict", false)) {
            finish();
            startActivity(new Intent(this, UserLogin.class));
        }

    }

    private void initBottomMenu() {
        item_message = findViewById(R.id.item_message);
        item_contact = findViewById(R.id.item_contact);
        item_find = findViewById(R.id.item_find);
        item_mini = findViewById(R.id.item_mine);
        mainMenu = findViewById(R.id.menu_iv);
        item_message.setOnClickListener(this);
        item_contact.setOnClickListener(this);
        item_find.setOnClickListener(this);
        item_mini.setOnClickListener(this);
        mainMenu.setOnClickListener(this);
        // Shows the message tab on creation. onResume then replays a click on it, which finds the
        // fragment already created and only shows it.
        changeFragment(R.id.item_message);
    }

    private void init() {
        //极光推送
        JPushInterface.init(getApplicationContext());
    }

    private ViewGroup lastItem;

    @Override
    public void onClick(View v) {
        // Re-enables the previously selected item and disables the tapped one along with its
        // children, so the current item ignores taps until another item is chosen.
        if (null != lastItem) {
            ViewUtils.setEnabledWithChild(lastItem, true);
        }
        lastItem = (RelativeLayout) v;
        ViewUtils.setEnabledWithChild(lastItem, false);
        changeFragment(v.getId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        item_message.setOnClickListener(this);
        item_contact.setOnClickListener(this);
        item_find.setOnClickListener(this);
        item_mini.setOnClickListener(this);
        // Replays a click on the stored tab so the highlight and the visible fragment match
        // currentClick. This matters after returning from an activity that changeFragment launched
        // after hiding all fragments.
        if (currentClick.equals("1")) {
            onClick(item_message);
        } else if (currentClick.equals("2")) {
            onClick(item_contact);
        } else if (currentClick.equals("3")) {
            onClick(item_find);
        } else if (currentClick.equals("4")) {
            onClick(item_mini);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate to send a recreated instance to login.
        outState.putBoolean("isConflict", isConflict);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A "message" extra is shown as a toast. A true ACCOUNT_CONFLICT extra opens the conflict
        // dialog, but only if it is not already shown.
        if (intent.hasExtra("message")) {
            ToastUtils.showToast(intent.getStringExtra("message"));
        }

        if (intent.getBooleanExtra(Constants.ACCOUNT_CONFLICT, false) && !isConflictDialogShow)
            conflictDialogShow();
    }

    private LayoutInflater conflictDialogflate;
    AlertDialog alertDialog = null;

    public void conflictDialogShow() {
        isConflictDialogShow = true;
        // No dialog is built for a finishing activity, but isConflict is still set below.
        if (!this.isFinishing()) {
            try {
                View conflictdialogview = conflictDialogflate.inflate(R.layout.alert_dialog_confirm, null);
                alertDialog = new AlertDialog.Builder(this).create();
                // The dialog is shown first. Its window content is then replaced with the inflated
                // layout, and the text views are looked up in that window.
                alertDialog.show();
                // Not cancelable, so back and outside touches cannot close it; only the confirm
                // button does.
                alertDialog.setCancelable(false);
                Window window = alertDialog.getWindow();
                window.setContentView(conflictdialogview);
                TextView tv_title = (TextView) window.findViewById(R.id.tv_MessageTitle);
                TextView tv_message = (TextView) window.findViewById(R.id.tv_MessageContent);
                TextView tvConfirm = (TextView) window.findViewById(R.id.tvConfirm);
                tv_message.setText(R.string.connect_conflict);
                tv_title.setText(R.string.Logoff_notification);
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        alertDialog = null;
                        // Clears the token and the EaseName, EaseUrl and EaseUiId values, logging
                        // the user out locally before login opens.
                        UserInfoKeeper.updToken("");// 清掉登录凭证

                        //环信
                        UserInfoKeeper.setEaseName("");
                        UserInfoKeeper.setEaseUrl("");
                        UserInfoKeeper.setEaseUiId("");
                        finish();

                        Intent intent = new Intent(MainActivity.this, UserLogin.class);
                        // NEW_TASK with CLEAR_TASK removes the activities already in the task, so
                        // pressing back from login cannot return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                // Any failure while building the dialog is only logged; isConflict is still set
                // after it.
                Log.e("MainActivity", "---------color conflictBuilder error" + e.getMessage());
            }

        }

        isConflict = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void changeFragment(int id) {
        FragmentManager fm = getSupportFragmentManager();
        // Runs pending commits first, so getFragments includes fragments added by an earlier
        // commit that has not executed yet, and they get hidden below.
        fm.executePendingTransactions();

        FragmentTransaction tran = fm.beginTransaction();
        // 隐藏所有的Fragment
        if (fm.getFragments() != null) {
            for (Fragment fragment : fm.getFragments()) {
                tran.hide(fragment);
            }
        }

        switch (id) {

            case R.id.item_message:// 切换消息
                currentClick = "1";
                // The fragment is created and added once. Later selections only show the existing
                // instance, which keeps its state.
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                    tran.add(R.id.frame, messageFragment);
                } else {
                    tran.show(messageFragment);
                }

                break;
            case R.id.item_contact:// 切换联系人
                startActivity(new Intent(MainActivity.this, ApprovalActivity.class));

                break;
            case R.id.item_find:// 切换动态
                Intent intent = new Intent(MainActivity.this, EventActivity.class);
                intent.putExtra("mark", "2");
                startActivity(intent);
                break;
            case R.id.item_mine:// 切换我的

                currentClick = "4";
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    tran.add(R.id.frame, mineFragment);
                } else {
                    tran.show(mineFragment);
                }
                break;
            case R.id.menu_iv://切换菜单   跳转到考勤
                startActivity(new Intent(this, CourseSignActivity.class));
                break;
        }
        // Allowing state loss avoids the exception a plain commit throws after
        // onSaveInstanceState. The transaction may then be lost if the activity is recreated.
        tran.commitAllowingStateLoss();
    }

    // 初始化极光推送Alias
    private void setJPushAlias() {
        SharedPreferences sp = getSharedPreferences(Constants.APP_DATA_STORE,
                MODE_PRIVATE);
        // This is the id UserFristLogin stores after a successful activation. An empty string is
        // sent when nothing is stored.
        String id = sp.getString(Constants.MEMBER_ID_TAG, "");
        Log.i("JPushAlias", "   id=" + id);
        // Posting through mHandler runs setAlias on a later turn of the main thread's loop instead
        // of inside onCreate.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, id));
    }

    /**
     * Created with no looper argument while the activity is constructed, so its messages run on
     * that thread's looper.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // 调用 Handler 来异步设置别名
                    JPushInterface.setAlias(getApplicationContext(),
                            (String) msg.obj, null);
                    break;

            }
        }
    };

    /**
     * Returns the same instance changeFragment uses for the message tab, creating it on the first
     * call without adding it to any transaction.
     */
    public MessageFragment getMessageFragment() {

        if (messageFragment == null) {
            messageFragment = new MessageFragment();
        }
        return messageFragment;
    }

    /**
     * Created lazily here; no transaction in this class adds it to the frame.
     */
    public ContactFragment getContactsFragment() {
        if (contactsFragment == null) {
            contactsFragment = new ContactFragment();
        }
        return contactsFragment;
    }

    public MineFragment getMineFragment() {
        if (mineFragment == null) {
            mineFragment = new MineFragment();
        }
        return mineFragment;
    }

    /**
     * 双击退出函数
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Example: exitTime starts at 0, so a press at 10000 ms differs by more than 2000.
            // That press records 10000 and shows the toast, and a second press at 11500 (gap 1500)
            // finishes.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtils.showToast(R.string.again_to_exit);
            } else {
                // A second press inside the two-second window finishes this activity through
                // AppManager.
                AppManager.getAppManager().finishActivity(this);
            }

            // Returning true consumes every back key-down, so the default back handling never
            // runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
