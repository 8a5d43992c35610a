/*
 * Shows a store's tasks in two tabs, a RadioGroup and a ViewPager kept in step. The selected
 * button gets a rounded light-red background and the other a transparent one. The store id comes
 * from the launching activity's intent and is handed to both task lists when the adapter first
 * builds them, so it must be read before the adapter is set. A String posted on EventBus equal to
 * TO_NOW_TASK brings the first tab forward.
 */
package com.veltanex.yrd.feas.activity.task;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ShopTaskFragment extends BaseHttpFragment implements RadioGroup.OnCheckedChangeListener {

    private ViewPager mViewPager;
    private RadioGroup rg;


    private RadioButton firstBtn;//完成中
    private RadioButton secondBtn;//完成
    private int SCREEN_WIDTH;
    private MyPagerAdapter mPagerAdapter;
    /**
     * Set in onViewCreated and read lazily by getItem when each page is first created.
     */
    private String storeId;
    /**
     * EventBus message that selects the first tab.
     */
    public static final String TO_NOW_TASK = "ShopTaskFragment_TO_NOW_TASK";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per instance here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(String event) {

        // performClick checks the first button, which fires onCheckedChanged to show page 0 and
        // restyle the tabs. If that button is already checked, no change event follows.
        if (TextUtils.equals(event, TO_NOW_TASK)) {
            //手动点击进行中的点击
            firstBtn.performClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is the inherited field, so the layout is inflated only on the first call, and later
        // calls return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_shop_task, null);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // isEmpty is true for null or "", so a non-empty product_store_id wins, and otherwise the
        // storeId extra is used, even when that one is null too.
        storeId = TextUtils.isEmpty(getActivity().getIntent().getStringExtra("product_store_id")) ?
                getActivity().getIntent().getStringExtra("storeId") : getActivity().getIntent().getStringExtra("product_store_id");

        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        SCREEN_WIDTH = outMetrics.widthPixels;
        rg = (RadioGroup) view.findViewById(R.id.tab_rg_menu);
        firstBtn = (RadioButton) view.findViewById(R.id.tab_rb_1);
        secondBtn = (RadioButton) view.findViewById(R.id.tab_rb_2);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        // The listener is set before setChecked, so the initial check runs onCheckedChanged and
        // gives the first tab its red background.
        rg.setOnCheckedChangeListener(this);
        firstBtn.setChecked(true);//初始选中第一项
        mPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        // The limit of 3 exceeds the one other page, so both pages stay alive.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((BaseFragment) mPagerAdapter.instantiateItem(mViewPager, position)).onFragmentSelected();

                // On a swipe, setChecked also fires onCheckedChanged, which applies the same
                // backgrounds. Setting them again here gives the same result.
                if (position == 0) {
                    firstBtn.setChecked(true);
                    firstBtn.setBackgroundResource(R.drawable.shape_round_16dp_bg_light_red);
                    secondBtn.setBackgroundResource(android.R.color.transparent);
                }
                if (position == 1) {
                    secondBtn.setChecked(true);
                    firstBtn.setBackgroundResource(android.R.color.transparent);
                    secondBtn.setBackgroundResource(R.drawable.shape_round_16dp_bg_light_red);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Moving the pager dispatches onPageSelected, where setChecked on the already checked
        // button does nothing, so the two listeners do not loop.
        switch (checkedId) {
            case R.id.tab_rb_1:
                mViewPager.setCurrentItem(0);
                firstBtn.setBackgroundResource(R.drawable.shape_round_16dp_bg_light_red);
                secondBtn.setBackgroundResource(android.R.color.transparent);
                break;
            case R.id.tab_rb_2:
                mViewPager.setCurrentItem(1);
                firstBtn.setBackgroundResource(android.R.color.transparent);
                secondBtn.setBackgroundResource(R.drawable.shape_round_16dp_bg_light_red);
                break;
        }
    }

    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        private TaskListFragment tab1Fragment, tab2Fragment;//声明几个页表页面

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragment getItem(int arg0) {
            // Each page is built once with its own fixed code and the current storeId, and then
            // reused.
            switch (arg0) {
                case 0:
                    if (tab1Fragment == null) {
                        tab1Fragment = TaskListFragment.newInstance(4100, storeId);
                    }
                    return tab1Fragment;
                case 1:
                    if (tab2Fragment == null) {
                        tab2Fragment = TaskListFragment.newInstance(4101, storeId);
                    }
                    return tab2Fragment;


            }
            return null;
        }

        @Override
        public int getCount() {
            // Must match the two radio buttons and the positions getItem handles.
            return 2;
        }
    }

}
