/*
 * Hosts five order-list tabs, keeping a RadioGroup of five buttons and a ViewPager in step, with a
 * red underline image that slides under the chosen tab. Checking a button runs onCheckedChanged,
 * which moves the pager. A swipe runs onPageSelected, which checks the matching button. Both paths
 * record the old and new underline offsets in preX and currentX and play a 300 ms
 * TranslateAnimation between them. MyPagerAdapter creates one OrderListFragment per tab on first
 * request and keeps it. The tab buttons are static, so setFirstBtnText can relabel the first tab
 * without an instance.
 */
package com.veltanex.yrd.feas.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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

/**
 * 订单管理主页面
 */
public class OrderMainFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private View view;

    private RadioGroup rg;
    /**
     * Static, so it points at the button of whichever instance most recently ran initView.
     */
    public static RadioButton firstBtn;
    private static RadioButton secondBtn, thirdBtn, fourthBtn, fifthBtn;
    private ViewPager mViewPager;
    private ImageView mRedlineIV;
    private TextView toolbarTitle;
    private int SCREEN_WIDTH;
    /**
     * Underline offsets in pixels: currentX is where the line now sits and preX is where the last
     * animation started. Both start at 0, the offset of the first tab.
     */
    private float currentX;
    private float preX;

    private MyPagerAdapter mPagerAdapter;

    public static OrderMainFragment newInstance() {
        return new OrderMainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_manage, null);
        initView();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static buttons are cleared only while they still belong to this view, so destroying
        // an older view leaves the buttons of a newer instance in place.
        if (firstBtn != null && view != null && firstBtn == view.findViewById(R.id.tab_rb_1)) {
            firstBtn = null;
            secondBtn = null;
            thirdBtn = null;
            fourthBtn = null;
            fifthBtn = null;
        }
    }

    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        rg = view.findViewById(R.id.tab_rg_menu);
        firstBtn = view.findViewById(R.id.tab_rb_1);
        secondBtn = view.findViewById(R.id.tab_rb_2);
        thirdBtn = view.findViewById(R.id.tab_rb_3);
        fourthBtn = view.findViewById(R.id.tab_rb_4);
        fifthBtn = view.findViewById(R.id.tab_rb_5);
        view.findViewById(R.id.action_bar_back).setVisibility(View.GONE);
        toolbarTitle = view.findViewById(R.id.action_bar_title);
        toolbarTitle.setText("示例");
        mViewPager = view.findViewById(R.id.pager);
        mRedlineIV = view.findViewById(R.id.tab_menu_red_line);
        // The underline is one fifth of the width minus 100 px, inset by 50 px. On a 1080 px
        // screen it is 116 px wide starting at x 50, centred in the 216 px first tab.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SCREEN_WIDTH / 5 - 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 50;
        mRedlineIV.setLayoutParams(params);
        rg.setOnCheckedChangeListener(this);
        firstBtn.setChecked(true);

        mPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // With five pages, a limit of 5 keeps every page alive, so instantiateItem in
        // onPageSelected finds an existing fragment.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // instantiateItem returns the fragment the adapter already holds for this position
                // rather than building a new one.
                ((BaseFragment) mPagerAdapter.instantiateItem(mViewPager, position)).onFragmentSelected();
                // When the button is not yet checked, checking it calls onCheckedChanged, which
                // also copies the old currentX to preX and stores the same new offset. Both paths
                // end with matching endpoints.
                preX = currentX;
                if (position == 0) {
                    firstBtn.setChecked(true);
                    currentX = 0;
                }
                if (position == 1) {
                    secondBtn.setChecked(true);
                    // Integer arithmetic runs before the conversion to float: 1080 px puts tab 2
                    // at 216 and tab 5 at 864, while 1081*3/5 gives 648 for tab 4, with the
                    // fraction dropped.
                    currentX = SCREEN_WIDTH * 1 / 5;
                }
                if (position == 2) {
                    thirdBtn.setChecked(true);
                    currentX = SCREEN_WIDTH * 2 / 5;
                }
                if (position == 3){
                    fourthBtn.setChecked(true);
                    currentX = SCREEN_WIDTH * 3 / 5;
                }
                if (position == 4){
                    fifthBtn.setChecked(true);
                    currentX = SCREEN_WIDTH * 4 / 5;
                }
                // setFillAfter holds the line at currentX after the animation, while its layout
                // position stays at the left margin, so each offset is measured from the first
                // tab.
                Animation animation = new TranslateAnimation(preX, currentX, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(300);
                mRedlineIV.setAnimation(animation);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // setCurrentItem may call onPageSelected, whose setChecked on the already checked button
        // fires no further change. An id outside the five tabs changes neither offset, so the
        // animation below repeats the last move.
        switch (checkedId) {
            case R.id.tab_rb_1:
                preX = currentX;
                mViewPager.setCurrentItem(0);
                currentX = 0;
                break;
            case R.id.tab_rb_2:
                preX = currentX;
                mViewPager.setCurrentItem(1);
                currentX = SCREEN_WIDTH * 1 / 5;
                break;
            case R.id.tab_rb_3:
                preX = currentX;
                mViewPager.setCurrentItem(2);
                currentX = SCREEN_WIDTH * 2 / 5;
                break;
            case R.id.tab_rb_4:
                preX = currentX;
                mViewPager.setCurrentItem(3);
                currentX = SCREEN_WIDTH * 3 / 5;
                break;
            case R.id.tab_rb_5:
                preX = currentX;
                mViewPager.setCurrentItem(4);
                currentX = SCREEN_WIDTH * 4 / 5;
                break;
        }
        Animation animation = new TranslateAnimation(preX, currentX, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        mRedlineIV.setAnimation(animation);
    }

    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        OrderListFragment tab1Fragment, tab2Fragment, tab3Fragment, tab4Fragment, tab5Fragment;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each position gets its own status code. Any position other than 0 to 4 falls through to
         * null.
         */
        @Override
        public BaseFragment getItem(int position) {
            switch (position) {
                case 0:
                    if (tab1Fragment == null) {
                        tab1Fragment = OrderListFragment.newInstance("DZF");
                    }
                    return tab1Fragment;
                case 1:
                    if (tab2Fragment == null) {
                        tab2Fragment = OrderListFragment.newInstance("DFH");
                    }
                    return tab2Fragment;
                case 2:
                    if (tab3Fragment == null) {
                        tab3Fragment = OrderListFragment.newInstance("DSH");
                    }
                    return tab3Fragment;
                case 3:
                    if (tab4Fragment == null) {
                        tab4Fragment = OrderListFragment.newInstance("YWC");
                    }
                    return tab4Fragment;
                case 4:
                    if (tab5Fragment == null) {
                        tab5Fragment = OrderListFragment.newInstance("YQX");
                    }
                    return tab5Fragment;
            }

            return null;
        }

        @Override
        public int getCount() {
            return 5;
        }
    }

    /**
     * Text 3 gives 待审批(3), and null or empty text gives 待审批 alone. This does nothing before
     * initView or after onDestroyView has cleared the buttons, and it must run on the main thread
     * because it changes a view.
     */
    public static void setFirstBtnText(String text) {
        if (firstBtn != null) {
            if (!TextUtils.isEmpty(text)) {
                firstBtn.setText("待审批" + "(" + text + ")");
            } else {
                firstBtn.setText("待审批");
            }
        }
    }
}
