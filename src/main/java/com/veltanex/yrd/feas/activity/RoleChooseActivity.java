/*
 * Lets the user pick one sales line from a list passed in the intent, then saves it and moves to
 * the main screen. onCreate marks the starting choice, each tap in the adapter rewrites the beans'
 * isChoose flags, and the submit button reads those flags back. isFirst is set when no line was
 * saved yet; it hides the back button, clears cart data and turns back presses into a
 * press-twice-to-exit guard. Switching lines while a temporary cart is saved asks for confirmation
 * before clearing it, and a switch re-registers the JPush alias for the new line.
 */
package com.veltanex.yrd.feas.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.response.NewLoginEntity;
import com.veltanex.yrd.feas.tools.ActivityCollector;
import com.veltanex.yrd.feas.tools.D;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RoleChooseActivity extends BaseActivity1 implements View.OnClickListener {

    public static final String TAG = "UserLoginActivity";
    public static final String ROLE_LIST ="role_list";
    public static final String EVENT_FINISH = "event_exit";
    @BindView(R.id.bt_sbumit)
    Button btSubmit;
    @BindView(R.id.lv_role_bind)
    ListView lvRoleList;
    private ArrayList<NewLoginEntity.ResultBean.SalesLinesBean> roleList = new ArrayList<>();
    private String selectedSalesline;
    private View llBack;
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_bind);
        ButterKnife.bind(this);
        setActionBarTitle(getString(R.string.title_role_choose));
        selectedSalesline = PreferenceSettings.getSettingString(this, PreferenceSettings.SettingsField.SALES_LINE, "");
        // The cast assumes the sender put an ArrayList of these beans under ROLE_LIST; a missing
        // extra leaves roleList null and the adapter then shows no rows.
        roleList= (ArrayList<NewLoginEntity.ResultBean.SalesLinesBean>) getIntent().getSerializableExtra(ROLE_LIST);
        // Preselection only happens with two or more lines, so a single-entry list starts with
        // nothing checked and isFirst false. With no saved line the first entry is checked and
        // this counts as a first choice. Otherwise every entry whose salesLine equals the saved
        // one is checked, and none is checked if nothing matches.
        if (roleList != null && roleList.size() > 1) {
            if (TextUtils.isEmpty(selectedSalesline)) {
                roleList.get(0).isChoose = true;
                isFirst = true;
            } else {
                isFirst=false;
                for (int i=0;i<roleList.size();i++) {
                    if (TextUtils.equals(roleList.get(i).salesLine, selectedSalesline)) {
                        roleList.get(i).isChoose = true;
                    }
                }
            }
        }
        initView();
    }

    private void initView() {
        btSubmit.setText(R.string.choose_confirm);
        btSubmit.setOnClickListener(this);
        llBack=findViewById(R.id.action_bar_back);
        // On a first choice the back button is hidden and earlier cart data is cleared before any
        // line is picked.
        if (isFirst) {
            llBack.setVisibility(View.GONE);
            UiUtils.clearCartData(this);
        }
        RoleListAdapter adapter = new RoleListAdapter(this, roleList);
        lvRoleList.setAdapter(adapter);
    }

    /**
     * Works on the activity's own list object, so the flags set here are the ones onClick reads at
     * submit.
     */
    private static class RoleListAdapter extends BaseAdapter {

        private List<NewLoginEntity.ResultBean.SalesLinesBean> result;
        private final LayoutInflater mInflater;

        public RoleListAdapter(Context context, List<NewLoginEntity.ResultBean.SalesLinesBean> result) {
            this.result = result;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return result == null ? 0 : result.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the bean; callers that want the bean must index the
            // list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.item_choose_role_list, parent, false);
                holder = new ViewHolder();
                holder.tvSalesLine = (TextView) view.findViewById(R.id.tv_role_value);
                holder.ckUserName = (CheckBox) view.findViewById(R.id.ck_choose_user_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            NewLoginEntity.ResultBean.SalesLinesBean rolesBean = result.get(position);
            if (!TextUtils.isEmpty(rolesBean.salesLine))holder.tvSalesLine.setText(rolesBean.salesLine);
            // Listeners are reset on every bind, so a recycled row always acts for its current
            // position. A tap anywhere on the row is routed to the checkbox.
            view.setOnClickListener(view1 -> holder.ckUserName.performClick());
            holder.ckUserName.setChecked(rolesBean.isChoose);
            // Clears isChoose on every bean, sets it on this position and redraws, which gives
            // single selection. With rows A, B and C and A checked, tapping C leaves only C
            // checked.
            holder.ckUserName.setOnClickListener(v -> {
                Iterator<NewLoginEntity.ResultBean.SalesLinesBean> iterator = result.iterator();
                while (iterator.hasNext()) {
                    NewLoginEntity.ResultBean.SalesLinesBean resultBean = iterator.next();
                    resultBean.isChoose = false;
                }
                result.get(position).isChoose=true;
                notifyDataSetChanged();
            });
            return view;
        }

        public static class ViewHolder {
            TextView tvSalesLine;
            CheckBox ckUserName;
        }
    }
    @Override
    public void onBackPressed() {
        // The first press sets mToExitYcard and schedules message 1 to clear it after 1500 ms.
        // Every press first cancels any pending message, and a press while the flag is set
        // finishes all collected activities. Presses at 0 s and 1 s exit; with a second press at 2
        // s the flag was already reset at 1.5 s, so that press only shows the toast again.
        if (isFirst) {
            mCancelExitHandler.removeMessages(1);
            if (mToExitYcard) {
                super.onBackPressed();
                ActivityCollector.finishAll();
            } else {
                mToExitYcard = true;
                mCancelExitHandler.sendEmptyMessageDelayed(1, 1500);
                if (mExitToast == null) {
                    mExitToast = Toast.makeText(this, R.string.press_back_to_exit, Toast.LENGTH_SHORT);
                }
                mExitToast.show();
            }
        } else {
            super.onBackPressed();
        }

    }

    private boolean mToExitYcard = false;
    private Toast mExitToast;
    /**
     * Runs on the thread that creates the activity; its only job is to reset the exit flag when
     * message 1 arrives.
     */
    private Handler mCancelExitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (msg.what == 1) {
                    mToExitYcard = false;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Checks each bean. Choosing the already saved line just closes the screen, while a
        // different line goes through the cart check.
        switch (v.getId()) {
            case R.id.bt_sbumit:
                for (NewLoginEntity.ResultBean.SalesLinesBean rolesBean : roleList){
                    if (rolesBean.isChoose) {
                        if (TextUtils.equals(rolesBean.salesLine, selectedSalesline)) {
                            finish();
                        } else {
                            checkIsHaveCart(rolesBean);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void checkIsHaveCart(NewLoginEntity.ResultBean.SalesLinesBean rolesBean) {
        String tempCartList = PreferenceSettings.getSettingString(this, PreferenceSettings.SettingsField.TEMP_CART_LIST, "");
        // A non-empty saved temporary cart needs confirmation: only rightClickListener clears the
        // cart and continues, and the left button changes nothing. Without a cart the switch goes
        // straight through.
        if (!TextUtils.isEmpty(tempCartList)) {
            UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
                @Override
                public void leftClickListener() {
                }

                @Override
                public void rightClickListener() {
                    UiUtils.clearCartData(RoleChooseActivity.this);
                    goToMainPage(rolesBean);
                }

                @Override
                public void rightClickListener(String s) {

                }
            });
            UiUtils.showDialogTwoBtnCallBack(this, getResources().getString(R.string.change_line_hint), "确定", "取消");
        } else {
            goToMainPage(rolesBean);
        }
    }

    private void goToMainPage(NewLoginEntity.ResultBean.SalesLinesBean rolesBean) {
        // The line is saved first and then used for the push alias. When this is not the first
        // choice, an "event_finish" string is posted on EventBus before MainActivity starts; this
        // activity itself is not finished here.
        PreferenceSettings.setSettingString(this, PreferenceSettings.SettingsField.SALES_LINE, rolesBean.salesLine);
        restartJpush(rolesBean.salesLine);
        if (!isFirst) {
            EventBus.getDefault().post("event_finish");
        }
        UiUtils.startActivity(this, new Intent(this, MainActivity.class));
    }

    private void restartJpush(String salesLine) {
        // Resumes push and sets the alias to the fixed prefix plus the line, so line "N1" gives
        // "bj_android_yd_N1"; tags are passed as null.
        JPushInterface.resumePush(this);
        String alias = "bj_android_yd_" + salesLine;
        D.loge("JPush_alias===================" + alias);
        JPushInterface.setAliasAndTags(mContext, alias, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
