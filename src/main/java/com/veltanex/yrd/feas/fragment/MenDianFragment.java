/*
 * Hosts two pages in a ViewPager, a CusListCollectedFragment and a CusListFragment, with a radio
 * group and an animated underline that follow whichever page is shown. Page swipes check the
 * matching button and button checks move the pager; both paths slide the underline between x
 * offsets 0 and 100 dp using preX and currentX. The toolbar actions open store adding, store
 * search, and a map screen that receives the second page's store list through a sticky EventBus
 * event.
 */
package com.veltanex.yrd.feas.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.veltanex.yrd.feas.activity.AddStoreActivity;
import com.veltanex.yrd.feas.activity.BaiduMapActivity;
import com.veltanex.yrd.feas.activity.StoreSearchActivity;
import com.veltanex.yrd.feas.event.ShopListEventWrapper;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import org.greenrobot.eventbus.EventBus;

public class MenDianFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private View view;
    private RadioGroup rg;
    /**
     * The static buttons are nulled in onDestroyView so they do not hold views past the view's
     * life.
     */
    public static RadioButton firstBtn;
    private static RadioButton secondBtn;

    private TextView toolbarTitle;
    private MyPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private ImageView mRedlineIV;
    private int SCREEN_WIDTH;
    /**
     * Start and end x offsets in pixels of the underline's next slide.
     */
    private float preX, currentX;

    /**
     * Kept in step with the pager by getItem and instantiateItem so the map button reads the live
     * store list page.
     */
    CusListCollectedFragment tab1Fragment;
    CusListFragment tab2Fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_men_dian, null);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        firstBtn = null;
        secondBtn = null;
    }

    public static MenDianFragment newInstance() {
        MenDianFragment fragment = new MenDianFragment();
        return fragment;
    }

    private void initView() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        SCREEN_WIDTH = metrics.widthPixels;

        rg = (RadioGroup) view.findViewById(R.id.tab_rg_menu);
        firstBtn = (RadioButton) view.findViewById(R.id.tab_rb_1);
        secondBtn = (RadioButton) view.findViewById(R.id.tab_rb_2);

        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mRedlineIV = (ImageView) view.findViewById(R.id.tab_menu_red_line);
        LinearLayout.LayoutParams cursor_Params = new LinearLayout.LayoutParams(DensityUtil.dp2px(100) - 140, LinearLayout.LayoutParams.WRAP_CONTENT);
        cursor_Params.leftMargin = 70;
        mRedlineIV.setLayoutParams(cursor_Params);


        rg.setOnCheckedChangeListener(this);
        firstBtn.setChecked(true);

        mPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 2 covers both pages, so neither page's fragment is torn down when switching
        // tabs.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Tells the newly shown page's fragment it was selected; getItem returns the
                // cached instance.
                mPagerAdapter.getItem(i).onFragmentSelected();
                preX = currentX;
                if (i == 0) {
                    // Checking a button that was not yet checked also runs onCheckedChanged, which
                    // targets the same item and starts a slide with the same start and end, since
                    // preX was already updated.
                    firstBtn.setChecked(true);
                    currentX = 0;
                }
                if (i == 1) {
                    secondBtn.setChecked(true);
                    currentX = DensityUtil.dp2px(100);
                }
                // setFillAfter keeps the underline at its end offset after the 300 ms slide;
                // moving to page 1 slides it from 0 to 100 dp.
                Animation animation = new TranslateAnimation(preX, currentX, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(300);
                mRedlineIV.setAnimation(animation);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Opens on the second page; the change from page 0 fires onPageSelected, which checks the
        // second button.
        mViewPager.setCurrentItem(1);

        view.findViewById(R.id.tv_add_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddStoreActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.et_men_dian_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StoreSearchActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.tv_to_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map needs loaded stores, so an empty list shows a notice instead.
                if (tab2Fragment.getShopList().size() == 0) {
                    UiUtils.showCrouton(getActivity(), "请等待店铺加载");
                    return;
                }
                // Sticky posting keeps the event for the map screen, which subscribes only after
                // this call.
                EventBus.getDefault().postSticky(new ShopListEventWrapper(tab2Fragment.getShopList()));
                Intent intent = new Intent(getActivity(), BaiduMapActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case stores the old end as the new start and moves the pager; moving to the item
        // already shown fires no page change.
        switch (checkedId) {
            case R.id.tab_rb_1:
                preX = currentX;
                mViewPager.setCurrentItem(0);
                currentX = 0;
                break;
            case R.id.tab_rb_2:
                preX = currentX;
                mViewPager.setCurrentItem(1);
                currentX = DensityUtil.dp2px(100);
                break;
        }
        Animation animation = new TranslateAnimation(preX, currentX, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        mRedlineIV.setAnimation(animation);
    }


    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public BaseFragment getItem(int position) {
            // Position 0 is the collected list and every other position the store list; each
            // instance is created once and cached.
            switch (position) {
                case 0:
                    if (tab1Fragment == null) {
                        tab1Fragment = CusListCollectedFragment.newInstance();
                    }
                    return tab1Fragment;
                default:
                    if (tab2Fragment == null) {
                        tab2Fragment = CusListFragment.newInstance();
                    }
                    return tab2Fragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the superclass may return a restored fragment without calling
            // getItem, so the fields are repointed to the fragment actually shown.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                tab1Fragment = (CusListCollectedFragment) item;
            } else {
                tab2Fragment = (CusListFragment) item;
            }
            return item;
        }
    }

}
