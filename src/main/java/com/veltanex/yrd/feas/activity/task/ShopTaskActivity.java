/*
 * Hosts two display-task tabs for one shop in a ViewPager, with a RadioGroup and a red underline
 * that slides under the checked tab. onPageSelected and onCheckedChanged keep the pager, the
 * checked button and the underline in step, and both update preX and currentX, the underline's
 * previous and new x offsets. MyPagerAdapter builds each tab's TaskListFragment once and passes it
 * the shopId extra from the launching intent.
 */
package com.veltanex.yrd.feas.activity.task;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.BaseHttpFragmentActivity;
import com.veltanex.yrd.feas.fragment.BaseFragment;
import com.veltanex.yrd.feas.fragment.TaskListFragment;

/**
 * 网点内  1. 任务
 */
public class ShopTaskActivity extends BaseHttpFragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup rg;
	private  RadioButton firstBtn;
	private  RadioButton secondBtn;
	private  ViewPager mViewPager;
	private  ImageView mRedlineIV;
	// 获取屏幕分辨率宽度
	private  int SCREEN_WIDTH;

    private  MyPagerAdapter mPagerAdapter;

    // 划线动画参数
    private  float preX;
    private  float currentX;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_task);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        SCREEN_WIDTH = outMetrics.widthPixels;
        rg = (RadioGroup) findViewById(R.id.tab_rg_menu);
        firstBtn = (RadioButton) findViewById(R.id.tab_rb_1);
        secondBtn = (RadioButton) findViewById(R.id.tab_rb_2);
        TextView title_tv = (TextView) findViewById(R.id.action_bar_title);
        title_tv.setText("陈列任务");
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mRedlineIV = (ImageView) findViewById(R.id.tab_menu_red_line);
        // Each tab is half the screen wide. The underline is that half less 200 px, with a 100 px
        // left margin, so on a 1080 px screen it is 340 px wide and centred in its 540 px slot.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SCREEN_WIDTH / 2 - 200, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 100;
        mRedlineIV.setLayoutParams(lp);
        rg.setOnCheckedChangeListener(this);
        firstBtn.setChecked(true);
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // The limit of 3 exceeds the 2 pages, so both fragments stay alive.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Runs on a swipe or a programmatic page change. It notifies the page's fragment, then
            // checks the matching button, which can re-enter onCheckedChanged, and slides the
            // underline on from the old offset.
            @Override
            public void onPageSelected(int position) {
                ((BaseFragment) mPagerAdapter.instantiateItem(mViewPager, position)).onFragmentSelected();
                preX = currentX;
                if (position == 0) {
                    firstBtn.setChecked(true);
                    currentX = 0f;
                }
                if (position == 1) {
                    secondBtn.setChecked(true);
                    // In int arithmetic 1080 * 1 / 2 gives 540, the left edge of the second half.
                    currentX = SCREEN_WIDTH * 1 / 2;
                }
                TranslateAnimation animation = new TranslateAnimation(preX, currentX, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(300);
                mRedlineIV.setAnimation(animation);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Positions 0 and 1 map to x offsets 0 and half the screen. setCurrentItem moves the
        // pager, which in turn calls onPageSelected when the page actually changes.
        switch (checkedId) {
            case R.id.tab_rb_1:
                preX = currentX;
                mViewPager.setCurrentItem(0);
                currentX = 0f;
                break;
            case R.id.tab_rb_2:
                preX = currentX;
                mViewPager.setCurrentItem(1);
                currentX = SCREEN_WIDTH * 1 / 2;
                break;
        }
        // setFillAfter holds the underline at the new offset once the 300 ms slide ends.
        TranslateAnimation animation = new TranslateAnimation(preX, currentX, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        mRedlineIV.setAnimation(animation);
    }

    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        TaskListFragment tab1Fragment;
        TaskListFragment tab2Fragment;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragment getItem(int position) {
            // The shopId extra is read from the intent when each fragment is first built, and a
            // missing extra is passed on as null.
            switch (position) {
                case 0:
                    if (tab1Fragment == null) {
                        tab1Fragment = TaskListFragment.newInstance(4100,ShopTaskActivity.this.getIntent().getStringExtra("shopId"));
                    }
                    return tab1Fragment;
                case 1:
                    if (tab2Fragment == null) {
                        tab2Fragment = TaskListFragment.newInstance(4101,ShopTaskActivity.this.getIntent().getStringExtra("shopId"));
                    }
                    return tab2Fragment;
            }
            // Only positions 0 and 1 are requested, because getCount returns 2.
            return null;
        }

        @Override
        public int getCount() {

            return 2;
        }

    }
}
