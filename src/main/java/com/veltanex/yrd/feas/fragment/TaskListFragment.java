/*
 * Shows a paged task list in one of five modes read from the "mode" argument: three list the
 * signed-in user's tasks by audit state, and two list a shop's current or past tasks. initView
 * picks one of two adapters, and both wrap the same taskList. requestRefresh and requestLoadMore
 * set currentPage and call requestData, which builds mode-specific query parameters and enqueues a
 * Retrofit call. Its callback clears or appends taskList and notifies the chosen adapter. Reloads
 * also come from onFragmentSelected and from the REFRESH_TAG string on EventBus, which is
 * registered in onViewCreated and unregistered in onDestroyView.
 */
package com.veltanex.yrd.feas.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.task.TaskDetailActivity;
import com.veltanex.yrd.feas.network.response.TaskListRespEntity;
import com.veltanex.yrd.feas.network.retrofit.API;
import com.veltanex.yrd.feas.network.retrofit.MyRetrfitCallback;
import com.veltanex.yrd.feas.network.retrofit.RetrfitUtil;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.PriceTool;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @ClassName TaskListFragment
 * @Description 任务列表
 */
public class TaskListFragment extends BaseRefreshListFragment {

    /**
     * Mode values stored under the "mode" argument. The first three select MyTaskListAdapter and
     * the user-task endpoint, and the last two select ShopTaskListAdapter and the shop endpoint.
     * These numbers are only compared locally; the server "type" values are mapped separately in
     * requestData.
     */
    public static final int TASK_YI_TONG_GUO = 0x00001001; //已通过
    public static final int TASK_WEI_TONG_GUO = 0x00001002; //未通过
    public static final int TASK_WEI_SHEN_HE = 0x00001003; //待审核
    public static final int TASK_SHOP_CURR = 0x00001004; //门店详情-当前任务
    public static final int TASK_SHOP_HIS = 0x00001005; //门店详情-历史任务

    /**
     * Posting exactly this string on the default EventBus makes every live instance reload from
     * page 1; onEvent ignores any other string.
     */
    public static final String REFRESH_TAG = "TaskListFragment_REFRESH_TAG";

    /**
     * The shop modes read "shopId" from the arguments, which this overload leaves unset, so shop
     * lists should be built with the two-argument overload.
     */
    public static TaskListFragment newInstance(int type) {
        TaskListFragment fragment = new TaskListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The shopId is sent as "storeId" in shop list requests and passed as the "storeId" extra when
     * a row opens TaskDetailActivity.
     */
    public static TaskListFragment newInstance(int type, String shopId) {
        TaskListFragment fragment = new TaskListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", type);
        bundle.putString("shopId", shopId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * One list shared by reference with whichever adapter initView creates. requestData mutates it
     * in place, and notifyDataSetChanged makes the ListView pick up the change.
     */
    private List<TaskListRespEntity.ResultBean.DataBean.ListBean> taskList = new ArrayList<TaskListRespEntity.ResultBean.DataBean.ListBean>();
    /**
     * Exactly one of these two adapters is created per instance, depending on mode; the other
     * stays null.
     */
    private MyTaskListAdapter myTaskadapter;
    private ShopTaskListAdapter shopTaskListAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skips setup when the fragment is no longer attached, since initView and the request need
        // a live Activity.
        if (!isAdded() || getActivity() == null)
            return;
        hideActionBar();
        // Registration is paired with the unregister in onDestroyView. greenrobot EventBus throws
        // if the same subscriber registers twice, so a view recreated after onDestroyView depends
        // on that pairing.
        EventBus.getDefault().register(this);
        initView();
        // Only the approved list and the shop's current-task list load on creation, from page 1;
        // the other modes first load when onFragmentSelected calls requestRefresh.
        if (getArguments() != null && (getArguments().getInt("mode") == TASK_YI_TONG_GUO || getArguments().getInt("mode") == TASK_SHOP_CURR)) {
            requestRefresh();
        }
    }

    /**
     * Receives every String posted to the default bus; with no threadMode given, it runs on the
     * thread that posted.
     */
    @Subscribe
    public void onEvent(String tag) {
        if (!isAdded() || getActivity() == null)
            return;
        if(TextUtils.equals(tag, REFRESH_TAG)) {
            requestRefresh();
        }
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        requestRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Reads the arguments without a null check, so the fragment must be created through one of the
     * newInstance factories.
     */
    private void initView() {
        if (getArguments().getInt("mode") == TASK_YI_TONG_GUO ||
                getArguments().getInt("mode") == TASK_WEI_TONG_GUO ||
                getArguments().getInt("mode") == TASK_WEI_SHEN_HE) {
            myTaskadapter = new MyTaskListAdapter(getActivity(), taskList);
            listView.setAdapter(myTaskadapter);
        } else {
            shopTaskListAdapter = new ShopTaskListAdapter(getActivity(), taskList);
            listView.setAdapter(shopTaskListAdapter);
        }
    }

    @Override
    protected void requestRefresh() {
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view, null);
        listView.removeFooterView(footView);//移除脚布局
        // Setting page 1 is what makes the success callback clear taskList before appending, so a
        // refresh replaces the rows instead of adding to them.
        currentPage = 1;
        requestData();
    }

    @Override
    protected void requestLoadMore() {
        // The page number is advanced before the request. onApiError steps it back, so a failed
        // load-more is retried with the same page; for example, a failed page 3 leaves currentPage
        // at 2, and the next pull asks for 3 again.
        currentPage++;
        requestData();
    }

    private void requestData() {
        // Both callbacks turn the progress indicator off again and end the pull-to-refresh
        // animation.
        setProgressShown(true);
        MyRetrfitCallback<TaskListRespEntity> respEntityCallback = new MyRetrfitCallback<TaskListRespEntity>(getActivity()) {
            @Override
            public void onApiSuccess(TaskListRespEntity body) {
                setProgressShown(false);
                pullRefreshListView.onRefreshComplete();


                // The list is cleared only when the response arrives, so the old rows stay on
                // screen until new data replaces them. Pages above 1 are appended.
                if (currentPage == 1) { // 刷新时，清空列表，
                    taskList.clear();
                }
                // The empty view is hidden first and shown again below only if the list is still
                // empty after appending.
                hideNodata();
                // Assumes result, data and list are all present in a successful response.
                taskList.addAll(body.result.data.list);

                // These mode checks must match those in initView, because only the adapter created
                // there is non-null.
                if (getArguments().getInt("mode") == TASK_YI_TONG_GUO ||
                        getArguments().getInt("mode") == TASK_WEI_TONG_GUO ||
                        getArguments().getInt("mode") == TASK_WEI_SHEN_HE) {
                    myTaskadapter.notifyDataSetChanged();
                } else {
                    shopTaskListAdapter.notifyDataSetChanged();
                }
                if (taskList.size() == 0) {
                    showNodata();
                }
            }

            @Override
            public void onApiError(String errorMessage) {
                setProgressShown(false);
                pullRefreshListView.onRefreshComplete();
                // Only load-more failures roll the page back; a failed refresh stays at page 1 and
                // keeps the previous rows.
                if (currentPage > 1) {
                    currentPage--;
                }
                UiUtils.showCrouton(getActivity(), errorMessage);
            }
        };
        // Shop lists send type "0" for current and "1" for history, with 15 rows per page and the
        // shop id as storeId. For example, the second history page sends type=1, page=2, size=15.
        if (getArguments().getInt("mode") == TASK_SHOP_CURR || getArguments().getInt("mode") == TASK_SHOP_HIS) {
            Map<String, String> params = new HashMap<String, String>();
            if (getArguments().getInt("mode") == TASK_SHOP_CURR) {
                params.put("type", "0");
            } else {
                params.put("type", "1");
            }
            params.put("page", String.valueOf(currentPage)); // 当前页, 默认 1
            params.put("size", "15"); // 分页大小
            params.put("storeId", getArguments().getString("shopId"));
            RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiTaskList.class).getCall(params).enqueue(respEntityCallback);
        } else {
            // User lists map approved to "2", pending to "1", and any other mode (the not-passed
            // one) to "3", with 20 rows per page. The user id comes from preferences and is sent
            // as an empty string when none is stored.
            Map<String, String> param = new HashMap<String, String>();
            if (getArguments().getInt("mode") == TASK_YI_TONG_GUO) {
                param.put("type", "2"); // 已通过
            } else if (getArguments().getInt("mode") == TASK_WEI_SHEN_HE) {
                param.put("type", "1");
            } else {
                param.put("type", "3"); //  未通过
            }
            param.put("yrdUserId", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, ""));
            param.put("page", currentPage + "");
            param.put("size", "20");
            RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiMyTaskList.class).getCall(param).enqueue(respEntityCallback);
        }
    }

    // 我的任务列表 适配器
    private class MyTaskListAdapter extends BaseAdapter {
        /**
         * Holds the fragment's taskList reference, not a separate list, so the fragment's clear
         * and addAll are what this adapter shows.
         */
        private List<TaskListRespEntity.ResultBean.DataBean.ListBean> taskList;
        private LayoutInflater mInflater;

        public MyTaskListAdapter(Activity activity, List<TaskListRespEntity.ResultBean.DataBean.ListBean> taskList) {
            super();
            this.taskList = taskList;
            this.mInflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            return taskList == null ? 0 : taskList.size();
        }

        /**
         * Returns the position rather than the task entity; getView reads the entity straight from
         * taskList.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups run
            // only when a row is first inflated.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_task_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvTaskTitle = (TextView) convertView.findViewById(R.id.tv_task_title);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_task_duration_time);
                viewHolder.tvRedPocketChecked = (TextView) convertView.findViewById(R.id.tv_red_pocket_checked);
                viewHolder.tvReSubmit = (TextView) convertView.findViewById(R.id.tv_re_submit);
                viewHolder.tvTaskStatus = (TextView) convertView.findViewById(R.id.tv_task_status);
                viewHolder.ivRedPocketOk = (ImageView) convertView.findViewById(R.id.iv_red_pocket_checked);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final TaskListRespEntity.ResultBean.DataBean.ListBean entity = taskList.get(position);

            // Visibility is reset on every bind because a recycled row carries the state of the
            // task it last showed. The status label is always hidden in this adapter, and every
            // branch below sets ivRedPocketOk.
            viewHolder.tvRedPocketChecked.setVisibility(View.VISIBLE);
            viewHolder.tvReSubmit.setVisibility(View.VISIBLE);
            viewHolder.tvTaskStatus.setVisibility(View.GONE);

            viewHolder.tvTaskTitle.setText(entity.taskName);
            viewHolder.tvTime.setText(entity.startTime + "~" + entity.endTime);

            // auditStatus is checked before auditResult. Empty or "1" hides all reward and
            // resubmit views. Otherwise auditResult "0" shows arrivalMsg with the check icon, and
            // any other result shows the resubmit button. For example, auditStatus "2" with
            // auditResult "0" shows the message and icon.
            if (TextUtils.isEmpty(entity.auditStatus)) {
                viewHolder.tvRedPocketChecked.setVisibility(View.GONE);
                viewHolder.tvReSubmit.setVisibility(View.GONE);
                viewHolder.ivRedPocketOk.setVisibility(View.GONE);
            } else if (TextUtils.equals("1", entity.auditStatus)) {
                viewHolder.tvRedPocketChecked.setVisibility(View.GONE);
                viewHolder.tvReSubmit.setVisibility(View.GONE);
                viewHolder.ivRedPocketOk.setVisibility(View.GONE);
            } else if (TextUtils.equals("0", entity.auditResult)) {
                viewHolder.tvRedPocketChecked.setVisibility(View.VISIBLE);
                viewHolder.tvRedPocketChecked.setText(entity.arrivalMsg);
                viewHolder.tvReSubmit.setVisibility(View.GONE);
                viewHolder.ivRedPocketOk.setVisibility(View.VISIBLE);
            } else { //不合格
                viewHolder.tvRedPocketChecked.setVisibility(View.GONE);
                viewHolder.tvReSubmit.setVisibility(View.VISIBLE);
                viewHolder.ivRedPocketOk.setVisibility(View.GONE);
                viewHolder.tvReSubmit.setText("重新提交");
                // This listener is attached only in the failed branch. When a recycled row is
                // later bound to another state, the button is hidden, so its stale listener cannot
                // be clicked.
                viewHolder.tvReSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { // 进入修改任务页面
                        Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                        intent.putExtra("TaskDetailActivity_TYPE_EXTRA_KEY", "1");
                        intent.putExtra("TaskDetailActivity_ID_EXTRA_KEY", entity.ytuId);
                        if (getArguments().getInt("mode") == TASK_SHOP_CURR || getArguments().getInt("mode") == TASK_SHOP_HIS) { //取得当前门店信息
                            intent.putExtra("storeId", getArguments().getString("shopId"));
                        }
                        // Unlike the row click below, resubmitting also passes the force-change
                        // flag set to true.
                        intent.putExtra("TaskDetailActivity_BOOLEAN_IS_FORCE_CHANGE_TO_UNDO", true);
                        startActivity(intent);
                    }
                });
            }
            // Tapping anywhere on a row opens the detail screen in type "1" by ytuId, without the
            // force-change flag.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                    intent.putExtra("TaskDetailActivity_TYPE_EXTRA_KEY", "1");
                    intent.putExtra("TaskDetailActivity_ID_EXTRA_KEY", entity.ytuId);
                    if (getArguments().getInt("mode") == TASK_SHOP_CURR || getArguments().getInt("mode") == TASK_SHOP_HIS) { //取得当前门店信息
                        intent.putExtra("storeId", getArguments().getString("shopId"));
                    }
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views so rebinding a recycled row skips the lookups.
         */
        private class ViewHolder {
            TextView tvTaskTitle;
            TextView tvTime;
            TextView tvTaskStatus;
            TextView tvRedPocketChecked;
            TextView tvReSubmit;
            ImageView ivRedPocketOk;
        }
    }

    // 门店任务列表 适配器
    private class ShopTaskListAdapter extends BaseAdapter {
        private List<TaskListRespEntity.ResultBean.DataBean.ListBean> taskList;
        private LayoutInflater mInflater;

        public ShopTaskListAdapter(Activity activity, List<TaskListRespEntity.ResultBean.DataBean.ListBean> taskList) {
            super();
            this.taskList = taskList;
            this.mInflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            return taskList == null ? 0 : taskList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Shop rows use their own layout, which has a coloured status label and reward
                // amount views but no resubmit button.
                convertView = mInflater.inflate(R.layout.item_task_list_shop, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvTaskTitle = (TextView) convertView.findViewById(R.id.tv_task_title);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_task_duration_time);
                viewHolder.tvTaskStatus = (TextView) convertView.findViewById(R.id.tv_task_status);
                viewHolder.tvRewardMoney = (TextView) convertView.findViewById(R.id.tv_reward_money);
                viewHolder.tvRewardMoneyUpText = (TextView) convertView.findViewById(R.id.tv_reward_money_up_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final TaskListRespEntity.ResultBean.DataBean.ListBean entity = taskList.get(position);

            // The status label is shown for every shop row, and each branch below sets its text,
            // colour and background, so recycled rows are fully overwritten.
            viewHolder.tvTaskStatus.setVisibility(View.VISIBLE);

            viewHolder.tvTaskTitle.setText(entity.taskName);
            viewHolder.tvTime.setText(entity.startTime + "~" + entity.endTime);

            // Same order of checks as the user adapter: empty auditStatus means to be done, "1"
            // means pending review, then auditResult "0" means passed, and anything else means
            // failed.
            if (TextUtils.isEmpty(entity.auditStatus)) {
                viewHolder.tvTaskStatus.setText("待完成");
                viewHolder.tvTaskStatus.setTextColor(getActivity().getResources().getColor(R.color.task_list_btn_yellow));
                viewHolder.tvTaskStatus.setBackgroundResource(R.drawable.shape_rounded_squre_line_24dp_task_yellow);
                // Only unfinished tasks show the reward, formatted through PriceTool. The other
                // states use INVISIBLE rather than GONE, so the reward views keep their space.
                viewHolder.tvRewardMoney.setVisibility(View.VISIBLE);
                viewHolder.tvRewardMoneyUpText.setVisibility(View.VISIBLE);
                viewHolder.tvRewardMoney.setText("￥" + PriceTool.format(entity.money));
            } else if (TextUtils.equals("1", entity.auditStatus)) {
                viewHolder.tvTaskStatus.setText("待审核");
                viewHolder.tvTaskStatus.setTextColor(getActivity().getResources().getColor(R.color.task_list_btn_yellow));
                viewHolder.tvTaskStatus.setBackgroundResource(R.drawable.shape_rounded_squre_line_24dp_task_yellow);
                viewHolder.tvRewardMoney.setVisibility(View.INVISIBLE);
                viewHolder.tvRewardMoneyUpText.setVisibility(View.INVISIBLE);
            } else if (TextUtils.equals("0", entity.auditResult)) {
                viewHolder.tvTaskStatus.setText("合格");
                viewHolder.tvTaskStatus.setTextColor(getActivity().getResources().getColor(R.color.task_list_btn_green));
                viewHolder.tvTaskStatus.setBackgroundResource(R.drawable.shape_rounded_squre_line_24dp_task_green);
                viewHolder.tvRewardMoney.setVisibility(View.INVISIBLE);
                viewHolder.tvRewardMoneyUpText.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.tvTaskStatus.setText("不合格");
                viewHolder.tvTaskStatus.setTextColor(getActivity().getResources().getColor(R.color.task_list_btn_red));
                viewHolder.tvTaskStatus.setBackgroundResource(R.drawable.shape_rounded_squre_line_24dp_task_red);
                viewHolder.tvRewardMoney.setVisibility(View.INVISIBLE);
                viewHolder.tvRewardMoneyUpText.setVisibility(View.INVISIBLE);
            }

            // Current-task rows open the detail screen in type "0" by taskId, and history rows in
            // type "1" by ytuId; both pass the shop id as storeId.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { // 进入任务详情页面。
                    Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                    if (getArguments().getInt("mode") == TASK_SHOP_CURR) {
                        intent.putExtra("TaskDetailActivity_TYPE_EXTRA_KEY", "0"); // 未完成
                        intent.putExtra("TaskDetailActivity_ID_EXTRA_KEY", entity.taskId);
                    } else {
                        intent.putExtra("TaskDetailActivity_TYPE_EXTRA_KEY", "1");
                        intent.putExtra("TaskDetailActivity_ID_EXTRA_KEY", entity.ytuId);
                    }
                    intent.putExtra("storeId", getArguments().getString("shopId"));
                    startActivity(intent);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            TextView tvTaskTitle;
            TextView tvTime;
            TextView tvTaskStatus;
            TextView tvRewardMoney;
            TextView tvRewardMoneyUpText;
        }
    }

    /**
     * An event payload holding an int type; this fragment's subscriber method accepts only String
     * events.
     */
    public static class RefreshEvent {
        public int type;

        public RefreshEvent(int type) {
            this.type = type;
        }
    }
}
