/*
 * Hosts three task-list tabs in a ViewPager, with a matching RadioGroup and a red underline that
 * slides under the checked tab. Swiping calls onPageSelected, which checks the button and animates
 * the line. Tapping a button calls onCheckedChanged, which moves the pager and animates the line.
 * Both paths share preX and currentX, the underline's previous and new x offsets, and
 * MyPagerAdapter creates each page's fragment once and keeps it.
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

public class MyTaskActivity extends BaseHttpFragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup rg;
	/**
	 * Static, so it is reachable without an instance; onDestroy clears it.
	 */
	public static RadioButton firstBtn;
	private RadioButton secondBtn;
	private RadioButton thirdBtn;
	private ViewPager mViewPager;
	private ImageView mRedlineIV;
	// 获取屏幕分辨率宽度
	private int SCREEN_WIDTH;

	private MyPagerAdapter mPagerAdapter;

	// 划线动画参数
	private float preX;
	private float currentX;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_task);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		SCREEN_WIDTH = outMetrics.widthPixels;
		rg = (RadioGroup) findViewById(R.id.tab_rg_menu);
		firstBtn = (RadioButton) findViewById(R.id.tab_rb_1);
		secondBtn = (RadioButton) findViewById(R.id.tab_rb_2);
		thirdBtn = (RadioButton) findViewById(R.id.tab_rb_3);
		TextView title_tv = (TextView) findViewById(R.id.action_bar_title);
		title_tv.setText("我的任务");
		mViewPager = (ViewPager) findViewById(R.id.pager);
        mRedlineIV = (ImageView) findViewById(R.id.tab_menu_red_line);
		// The underline is a third of the screen less 100 px, with a 50 px left margin, so it sits
		// centred in its tab. On a 1080 px screen it is 260 px wide and leaves 50 px on each side
		// of the 360 px slot.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SCREEN_WIDTH / 3 - 100, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 50;
        mRedlineIV.setLayoutParams(lp);
		rg.setOnCheckedChangeListener(this);
		firstBtn.setChecked(true);
		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		// A limit of 3 with only 3 pages keeps every tab's fragment alive while switching.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			// Tells the page's fragment it was selected. instantiateItem hands back the fragment
			// already held for that position when there is one.
			@Override
			public void onPageSelected(int position) {
				((BaseFragment) mPagerAdapter.instantiateItem(mViewPager, position)).onFragmentSelected();
				preX = currentX;
				if (position == 0) {
					// Checking a button fires onCheckedChanged when the check state changes, and
					// that sets the same offsets, so both handlers end at the same underline
					// position.
					firstBtn.setChecked(true);
					currentX = 0f;
				}
				if (position == 1) {
					secondBtn.setChecked(true);
					// Multiplying before dividing keeps the int offset right: 1080 * 1 / 3 gives
					// 360 and 1080 * 2 / 3 gives 720, whereas computing 2 / 3 first would give 0.
					currentX = SCREEN_WIDTH * 1 / 3;
				}
				if (position == 2) {
					thirdBtn.setChecked(true);
					currentX = SCREEN_WIDTH * 2 / 3;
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
	public void onDestroy() {
		// Clears the shared button only if it still belongs to this activity, so a newer instance
		// that reassigned it keeps its own reference.
		if (firstBtn == findViewById(R.id.tab_rb_1)) {
			firstBtn = null;
		}
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_rb_1:
			preX = currentX;
			mViewPager.setCurrentItem(0);
			currentX = 0f;
			break;
		case R.id.tab_rb_2:
			preX = currentX;
			mViewPager.setCurrentItem(1);
			currentX = SCREEN_WIDTH * 1 / 3;
			break;
		case R.id.tab_rb_3:
			preX = currentX;
			mViewPager.setCurrentItem(2);
			currentX = SCREEN_WIDTH * 2 / 3;
			break;
		}
		TranslateAnimation animation = new TranslateAnimation(preX, currentX, 0, 0);
		// FillAfter keeps the underline at currentX after the 300 ms slide instead of letting it
		// snap back.
		animation.setFillAfter(true);
		animation.setDuration(300);
		mRedlineIV.setAnimation(animation);
	}

	private class MyPagerAdapter extends FragmentStatePagerAdapter {
		TaskListFragment tab1Fragment;
		TaskListFragment tab2Fragment;
		TaskListFragment tab3Fragment;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public BaseFragment getItem(int position) {
			switch (position) {
			case 0:
				if (tab1Fragment == null) {
					tab1Fragment = TaskListFragment.newInstance(4097);
				}
				return tab1Fragment;
			case 1:
				if (tab2Fragment == null) {
					tab2Fragment = TaskListFragment.newInstance(4098);
				}
				return tab2Fragment;
			case 2:
				if (tab3Fragment == null) {
					tab3Fragment = TaskListFragment.newInstance(4099);
				}
				return tab3Fragment;
			}

			return null;
		}

		@Override
		public int getCount() {

			return 3;
		}

	}
}
