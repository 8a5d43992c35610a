/*
 * Hosts a four-tab home screen: a frame layout holds one fragment per tab, and a row of Lottie
 * icons with text labels selects among them. Taps, intent extras and EventBus string events all
 * lead to changePageFragment. It animates the chosen icon, resets the others, recolours the
 * labels, creates the tab's fragment on first use and hands it to switchFragment, which hides the
 * current fragment and shows the new one. Switches started by code are posted to mTabHandler with
 * a delay, and all of them honour the isClickable flag, which other screens toggle through events.
 * A second back press within 1.5 seconds closes every activity through ActivityCollector.
 */
package com.veltanex.yrd.feas.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.task.MyTaskFragment;
import com.veltanex.yrd.feas.fragment.MenDianFragment;
import com.veltanex.yrd.feas.fragment.MineFragment;
import com.veltanex.yrd.feas.fragment.OrderMainFragment;
import com.veltanex.yrd.feas.tools.ActivityCollector;
import com.veltanex.yrd.feas.tools.StatusBarUtil;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {
    /**
     * Container that every tab fragment is added to in switchFragment.
     */
    @BindView(R.id.fl_fragment)
    FrameLayout flFragment;
    /**
     * Each tab has an animated icon, a label and the row holding both, and all three ids select
     * the same tab in changePageFragment.
     */
    @BindView(R.id.bf_iv1)
    LottieAnimationView bfIv1;
    @BindView(R.id.bf_tv1)
    TextView bfTv1;
    @BindView(R.id.ll_tab1)
    LinearLayout llTab1;
    @BindView(R.id.bf_iv2)
    LottieAnimationView bfIv2;
    @BindView(R.id.bf_tv2)
    TextView bfTv2;
    @BindView(R.id.ll_tab2)
    LinearLayout llTab2;
    @BindView(R.id.bf_iv3)
    LottieAnimationView bfIv3;
    @BindView(R.id.bf_tv3)
    TextView bfTv3;
    @BindView(R.id.ll_tab3)
    LinearLayout llTab3;
    @BindView(R.id.bf_iv4)
    LottieAnimationView bfIv4;
    @BindView(R.id.bf_tv4)
    TextView bfTv4;
    @BindView(R.id.ll_tab4)
    LinearLayout llTab4;

    /**
     * Index i of both lists is tab i+1. changePageSelect loops over iv_list's size but colours
     * tv_list entries, so the two lists must stay the same length.
     */
    private List<ImageView> iv_list;
    private List<TextView> tv_list;
    /**
     * Fragment currently shown. It is null until initView's first switch and is passed as the one
     * to hide on every later switch.
     */
    private Fragment fragment_now = null;
    /**
     * One fragment per tab, each null until its first visit. After that it is only hidden or
     * shown, so it keeps its state for the life of this activity.
     */
    MenDianFragment fragment1;
    OrderMainFragment fragment2;
    MyTaskFragment fragment3;
    MineFragment fragment4;
    // Runs the delayed tab switches; cleared in onDestroy.
    private final Handler mTabHandler = new Handler();

    /**
     * While false, changePageFragment returns before doing anything, which blocks taps and delayed
     * switches alike. The two click events below flip it.
     */
    private boolean isClickable = true;


    /**
     * EventBus strings that clear and set isClickable through onEvent.
     */
    public static final String EVENT_UNABLE_CLICK = "GeneralManagerMainActivity_event_unableclick";
    public static final String EVENT_ABLE_CLICK = "GeneralManagerMainActivity_event_ableclick";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStausBar();
        // Registered here and unregistered in onDestroy, so onEvent gets posts only while this
        // activity exists.
        EventBus.getDefault().register(this);
        UiUtils.checkImeiPerMission(this, this, () -> {

        });
        if (savedInstanceState != null) {
            // Tab fragments restored by the system are dropped, since initView adds fresh ones.
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MenDianFragment || fragment instanceof OrderMainFragment
                        || fragment instanceof MyTaskFragment || fragment instanceof MineFragment) {
                    restored.remove(fragment);
                }
            }
            // commitNow runs the removals at once, so they are finished before initView adds a new
            // first-tab fragment; an ordinary commit would not have run yet at that point.
            restored.commitNow();
        }
        // Needs the @BindView fields filled, since it reads every icon and label view.
        initView();

        // When launched from a notification, the screen waits 1500 ms, opens the third tab and
        // forwards the same string that the TO_TASK_TAB_WEI_WAN_CHENG event sends to fragment3.
        if (getIntent().getBooleanExtra("isNotificationClick", false)) {
            mTabHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    changePageFragment(R.id.ll_tab3);

                    // fragment3 exists only if this or an earlier switch created it.
                    if (fragment3 != null) {
                        fragment3.onEvent("TAB_CHNANGE_WEITONGGUO");
                    }

                }
            }, 1500);
        }

        // Runs after initView, so a requested tab is switched to 100 ms after the first tab is
        // already shown.
        doPageSwith(getIntent());


    }

    private void setStausBar() {


        // Called right after super.onCreate, before any tab is shown. The fallback colour
        // 0x55000000 is black with alpha 0x55, which is 85 of 255.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        //一般的手机的状态栏文字和图标都是白色的, 可如果你的应用也是纯白色的, 或导致状态栏文字看不清
        //所以如果你是这种情况,请使用以下代码, 设置状态使用深色文字图标风格, 否则你可以选择性注释掉这个if内容
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            //这样半透明+白=灰, 状态栏的文字能看得清
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // getIntent still returns the launching intent here, so the new intent is passed in
        // directly.
        doPageSwith(intent);


    }

    /**
     * A "type" extra equal to TO_ORDER_LIST opens the second tab after 100 ms and asks listeners
     * to refresh the order list; TO_SHOP_LIST goes back to the first tab as the event of that name
     * does. Other values, and a missing extra, are ignored.
     */
    private void doPageSwith(Intent intent) {

        if (TextUtils.equals(intent.getStringExtra("type"), TO_ORDER_LIST)) {
            mTabHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    changePageFragment(R.id.ll_tab2);
                    EventBus.getDefault().post("OrderListFragment_REFRESH");
                }
            }, 100);
        }
        // Calls onEvent directly rather than posting, so only this activity reacts to the
        // shop-list request.
        if (TextUtils.equals(intent.getStringExtra("type"), TO_SHOP_LIST)) {
            onEvent(TO_SHOP_LIST);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acitvity_area_manager_main;
    }

    public void onClick(View v) {
    }

    public void unAbleClick() {
        isClickable = false;
    }

    public void ableClick() {
        isClickable = true;
    }

    /**
     * The lists are filled in tab order before changePageSelect(0) reads them. The first tab is
     * then shown while fragment_now is still null, which sends switchFragment down its add-only
     * branch.
     */
    private void initView() {
        iv_list = new ArrayList<>();
        tv_list = new ArrayList<>();
        iv_list.add(bfIv1);
        iv_list.add(bfIv2);
        iv_list.add(bfIv3);
        iv_list.add(bfIv4);

        tv_list.add(bfTv1);
        tv_list.add(bfTv2);
        tv_list.add(bfTv3);
        tv_list.add(bfTv4);

        changePageSelect(0);
        changePageFragment(R.id.ll_tab1);

    }

    /**
     * EVENT_FINISH, TO_TASK_TAB_WEI_WAN_CHENG and TO_SHOP_LIST are matched by onEvent.
     * TO_SHOP_LIST and TO_ORDER_LIST are the intent "type" values that doPageSwith checks.
     */
    public final static String EVENT_FINISH = "event_finish";
    public final static String TO_TASK_TAB_WEI_WAN_CHENG = "to_tasks_tab";
    public final static String TO_SHOP_LIST = "to_shop_list";
    public final static String TO_ORDER_LIST = "to_order_list";

    /**
     * With no thread mode given, EventBus calls this on the poster's thread, but tab switches
     * still go through mTabHandler, which was built on the main thread with the activity. The
     * checks are separate ifs, but because the strings all differ, one event matches at most one
     * of them.
     */
    @Subscribe
    public void onEvent(String event) {
        if (event.equals(EVENT_FINISH)) {
            // finish does not end this method, so the remaining checks still run, though none of
            // them can match.
            finish();
        }
        if (event.equals(EVENT_UNABLE_CLICK)) {
            unAbleClick();
        }
        if (event.equals(EVENT_ABLE_CLICK)) {
            ableClick();
        }

        if (event.equals(TO_TASK_TAB_WEI_WAN_CHENG)) {
            // Same 100 ms delay as doPageSwith. fragment3 gets the string only if it exists by the
            // time the runnable runs.
            mTabHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    changePageFragment(R.id.ll_tab3);

                    if (fragment3 != null) {
                        fragment3.onEvent("TAB_CHNANGE_WEITONGGUO");
                    }

                }
            }, 100);
        }

        if (event.equals(TO_SHOP_LIST)) {
            mTabHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    changePageFragment(R.id.ll_tab1);
                }
            }, 100);
        }


    }

    /**
     * 选中的title改变颜色
     *
     * @param position 选中的position
     */
    public void changePageSelect(int position) {

        // Example: position 2 turns the third label red and the other three black, while a
        // position outside 0 to 3 leaves all four black.
        for (int i = 0; i < iv_list.size(); i++) {
            if (position == i) {
                // 点击的颜色为红色
                tv_list.get(i).setTextColor(getResources().getColor(R.color.common_red));
            } else {
                tv_list.get(i).setTextColor(getResources().getColor(R.color.common_black));
            }
        }
    }

    /**
     * Maps any of a tab's three view ids to that tab. An id that matches no case does nothing.
     */
    public void changePageFragment(int id) {
        switch (id) {
            case R.id.bf_iv1:
            case R.id.bf_tv1:
            case R.id.ll_tab1:

                // Checked before any animation is touched, so a blocked switch leaves icons,
                // labels and fragments as they were.
                if (!isClickable) {
                    return;
                }

                // Removing the old listeners first keeps repeated taps from stacking up listeners.
                bfIv1.removeAllAnimatorListeners();
                bfIv1.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                // The chosen icon plays, while the other three are cancelled and set to progress
                // 0, their first frame.
                bfIv1.playAnimation();

                bfIv2.cancelAnimation();
                bfIv2.setProgress(0);

                bfIv3.cancelAnimation();
                bfIv3.setProgress(0);

                bfIv4.cancelAnimation();
                bfIv4.setProgress(0);

                // Created once and reused on later visits, so the fragment is not rebuilt on each
                // tap.
                if (fragment1 == null) {
                    fragment1 = MenDianFragment.newInstance();
                }
                changePageSelect(0);
                switchFragment(fragment_now, fragment1);

                break;
            case R.id.bf_iv2:
            case R.id.bf_tv2:
            case R.id.ll_tab2:


                if (!isClickable) {
                    return;
                }
                bfIv2.removeAllAnimatorListeners();
                bfIv2.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                bfIv2.playAnimation();

                bfIv1.cancelAnimation();
                bfIv1.setProgress(0);

                bfIv3.cancelAnimation();
                bfIv3.setProgress(0);

                bfIv4.cancelAnimation();
                bfIv4.setProgress(0);

                if (fragment2 == null) {
                    fragment2 = OrderMainFragment.newInstance();
                }
                changePageSelect(1);
                switchFragment(fragment_now, fragment2);
                break;
            case R.id.bf_iv3:
            case R.id.bf_tv3:
            case R.id.ll_tab3:

                if (!isClickable) {
                    return;
                }

                bfIv3.removeAllAnimatorListeners();
                bfIv3.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                bfIv3.playAnimation();

                bfIv1.cancelAnimation();
                bfIv1.setProgress(0);

                bfIv2.cancelAnimation();
                bfIv2.setProgress(0);

                bfIv4.cancelAnimation();
                bfIv4.setProgress(0);

                // The fragment3 set here is the one that the notification and
                // TO_TASK_TAB_WEI_WAN_CHENG runnables forward their string to.
                if (fragment3 == null) {
                    fragment3 = MyTaskFragment.newInstance();
                }
                changePageSelect(2);
                switchFragment(fragment_now, fragment3);


                break;
            case R.id.bf_iv4:
            case R.id.bf_tv4:
            case R.id.ll_tab4:

                if (!isClickable) {
                    return;
                }

                bfIv4.removeAllAnimatorListeners();
                bfIv4.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                bfIv4.playAnimation();

                bfIv1.cancelAnimation();
                bfIv1.setProgress(0);

                bfIv2.cancelAnimation();
                bfIv2.setProgress(0);

                bfIv3.cancelAnimation();
                bfIv3.setProgress(0);

                if (fragment4 == null) {
                    fragment4 = MineFragment.newInstance();
                }
                changePageSelect(3);
                switchFragment(fragment_now, fragment4);


                break;
        }
    }

    /**
     * 点击tab的切换fragment
     *
     * @param from 将要隐藏的fragment
     * @param to   将要展示的fragment
     */
    public void switchFragment(Fragment from, Fragment to) {
        // A null target is ignored, and fragment_now is left unchanged.
        if (to == null)
            return;
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // A first visit adds the fragment to fl_fragment. Later visits only hide the current
        // fragment and show the target, so no fragment is recreated.
        if (!to.isAdded()) {
            if (from == null) {
                // Reached only when nothing is shown yet, which is initView's first switch. This
                // path uses plain commit, while the others allow state loss.
                transaction.add(R.id.fl_fragment, to).show(to).commit();
            } else
                transaction.hide(from).add(R.id.fl_fragment, to).show(to).commitAllowingStateLoss();
        } else
            transaction.hide(from).show(to).commitAllowingStateLoss();
        // Recorded so the next switch knows what to hide. Selecting the current tab again passes
        // the same fragment as both from and to.
        fragment_now = to;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending tab-switch runnables, so none of them runs against this activity after it
        // is destroyed.
        mTabHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Clears any pending reset before the flag is read or a new reset is scheduled, so at most
        // one is ever queued.
        mCancelExitHandler.removeMessages(1);
        // Example: a press at 0 s sets the flag and shows the toast. A press at 1 s then exits,
        // while a press at 2 s finds the flag already cleared and starts over.
        if (mToExitYcard) {
            // 如果用户再次点击返回键，则放行，并清空任务栈
            super.onBackPressed();
            // Besides this activity, every activity tracked by ActivityCollector is closed.
            ActivityCollector.finishAll();
        } else {
            mToExitYcard = true;
            mCancelExitHandler.sendEmptyMessageDelayed(1, 1500);
            // 以Toast提示用户再次点击退出
            if (mExitToast == null) {
                mExitToast = Toast.makeText(this, R.string.press_back_to_exit, Toast.LENGTH_SHORT);
            }
            mExitToast.show();
        }
    }

    private Toast mExitToast;

    // 处理用户取消退出的Handler
    private Handler mCancelExitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                // 消息为空，直接返回，不进行处理
                return;
            }
            if (msg.what == 1) {
                // 取消退出的消息
                mToExitYcard = false;
            }
        }
    };

    // 退出标志
    private boolean mToExitYcard = false;

    /**
     * All twelve tab view ids come here, and changePageFragment works out which tab the id belongs
     * to.
     */
    @OnClick({R.id.bf_iv1, R.id.bf_tv1, R.id.ll_tab1, R.id.bf_iv2, R.id.bf_tv2, R.id.ll_tab2, R.id.bf_iv3, R.id.bf_tv3, R.id.ll_tab3, R.id.bf_iv4, R.id.bf_tv4, R.id.ll_tab4})
    public void onViewClicked(View view) {
        changePageFragment(view.getId());
    }
}
