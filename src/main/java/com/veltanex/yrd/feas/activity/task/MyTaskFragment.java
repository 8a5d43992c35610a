/*
 * Shows a three-tab task screen where a RadioGroup and a ViewPager of task lists are kept in step
 * in both directions, and a red underline image slides under the selected tab. Tapping a button
 * moves the pager, and swiping the pager checks the matching button. Both handlers share currentX
 * and preX, which give the start and end of the underline's slide in thirds of the screen width. A
 * String posted on EventBus equal to TAB_CHNANGE_WEITONGGUO switches to the second tab after a
 * short delay. That needs initView to have run first, since it sets rg.
 */
package com.veltanex.yrd.feas.activity.task;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.fragment.BaseFragment;
import com.veltanex.yrd.feas.fragment.BaseHttpFragment;
import com.veltanex.yrd.feas.fragment.TaskListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的任务主页
 */
public class MyTaskFragment extends BaseHttpFragment implements RadioGroup.OnCheckedChangeListener {

    private ViewPager mViewPager;//页面容器
    private RadioGroup rg;
    public RadioButton firstBtn;//进行中
    private RadioButton secondBtn;
    private RadioButton thirdBtn;//已完成
    private ImageView mRedlineIV;
    /**
     * Screen width in pixels, read once in initView; each tab's underline slot is a third of it.
     */
    private int SCREEN_WIDTH;
    /**
     * Left offset of the underline for the selected tab: 0, SCREEN_WIDTH/3 or 2*SCREEN_WIDTH/3.
     * preX holds the previous offset, which is where the next slide starts.
     */
    private float currentX;
    private float preX;
    private MyPagerAdapter mPagerAdapter;//viewpager适配器
    /**
     * EventBus message that makes this screen switch to the second tab.
     */
    public static final String TAB_CHNANGE_WEITONGGUO = "TAB_CHNANGE_WEITONGGUO";

    public static MyTaskFragment newInstance() {
        return new MyTaskFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check avoids registering the same subscriber twice, which EventBus rejects with an
        // exception; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_task, null);
        // initView reads display metrics from the host activity, so the views are wired only while
        // attached; otherwise the view comes back unwired and rg stays null.
        if (isAdded() && getActivity() != null) {

            initView(view);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(String event) {

        Log.i("MyTaskFragment", event);
        if (TextUtils.equals(event, TAB_CHNANGE_WEITONGGUO)) {
            //手动触发审核不通过的点击
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("MyTaskFragment", "performClick");
                    rg.check(R.id.tab_rb_2);
                }
            }, 100);
        }
    }


    private void initView(View view) {

        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        SCREEN_WIDTH = outMetrics.widthPixels;

        rg = (RadioGroup) view.findViewById(R.id.tab_rg_menu);
        firstBtn = (RadioButton) view.findViewById(R.id.tab_rb_1);
        secondBtn = (RadioButton) view.findViewById(R.id.tab_rb_2);
        thirdBtn = (RadioButton) view.findViewById(R.id.tab_rb_3);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mRedlineIV = (ImageView) view.findViewById(R.id.tab_menu_red_line);


        //重新设置红线宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SCREEN_WIDTH / 3 - 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 50;
        mRedlineIV.setLayoutParams(params);

        // The listener is set before setChecked, so the initial check runs through
        // onCheckedChanged; currentX starts at 0, so the underline slides from 0 to 0.
        rg.setOnCheckedChangeListener(this);
        firstBtn.setChecked(true);//初始选中第一项
        mPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 3 covers both other pages, so swiping never destroys a page and the fragments
        // cached in the adapter stay in use.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((BaseFragment) mPagerAdapter.instantiateItem(mViewPager, position)).onFragmentSelected();

                preX = currentX;

                if (position == 0) {
                    // On a swipe, setChecked fires onCheckedChanged before currentX is set here.
                    // That handler computes the same preX and currentX, so the animation below
                    // replaces its slide with an identical one.
                    firstBtn.setChecked(true);
                    currentX = 0;

                }
                if (position == 1) {
                    secondBtn.setChecked(true);
                    // The maths is done in int before widening to float: width 1080 gives 360 and
                    // 720, and width 1081 also gives 360 and 720.
                    currentX = 1 * SCREEN_WIDTH / 3;
                }
                if (position == 2) {
                    thirdBtn.setChecked(true);
                    currentX = 2 * SCREEN_WIDTH / 3;
                }

                Animation animation = new TranslateAnimation(preX, currentX, 0, 0);
                // The underline's layout never moves, so fill-after keeps it drawn at currentX
                // until the next slide starts there.
                animation.setFillAfter(true);
                animation.setDuration(300);
                mRedlineIV.setAnimation(animation);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
    }

    /**
     * Three fixed pages. Each TaskListFragment is created once and kept; onPageSelected goes
     * through instantiateItem, which returns the page the pager already holds. Positions outside
     * 0..2 return null.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        private TaskListFragment tab1Fragment, tab2Fragment, tab3Fragment;//声明几个页表页面

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragment getItem(int arg0) {
            // Each case builds its page once and returns the same instance afterwards; each tab
            // passes its own fixed code to newInstance.
            switch (arg0) {

                case 0:
                    if (tab1Fragment == null) {
                        tab1Fragment = TaskListFragment.newInstance(4097);
                    }
                    return tab1Fragment;
                case 1://未通过
                    if (tab2Fragment == null) {
                        tab2Fragment = TaskListFragment.newInstance(4098);
                    }
                    return tab2Fragment;
                case 2: // 已完成
                    if (tab3Fragment == null) {
                        tab3Fragment = TaskListFragment.newInstance(4099);
                    }
                    return tab3Fragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            // Must match the three radio buttons and the positions getItem handles.
            return 3;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tab_rb_1:
                // preX is taken before setCurrentItem, since changing the page can run
                // onPageSelected, which also reads currentX. Both paths then compute the same
                // slide.
                preX = currentX;
                mViewPager.setCurrentItem(0);
                currentX = 0;

                break;
            case R.id.tab_rb_2:
                preX = currentX;
                mViewPager.setCurrentItem(1);
                currentX = 1 * SCREEN_WIDTH / 3;
                break;
            case R.id.tab_rb_3:
                preX = currentX;
                mViewPager.setCurrentItem(2);
                currentX = 2 * SCREEN_WIDTH / 3;
                break;
        }
        Animation animation = new TranslateAnimation(preX, currentX, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        mRedlineIV.setAnimation(animation);
    }


}
