/*
 * Hosts a store's products and tasks tabs under a RadioGroup, switching between them by hiding and
 * showing fragments in one container. Each fragment is created on its first selection and then
 * kept, so a tab keeps its state across switches. The activity stays registered on the default
 * EventBus from onCreate to onDestroy. On the TO_TASK_TAB string it selects the tasks tab and
 * posts ShopTaskFragment.TO_NOW_TASK.
 */
package com.veltanex.yrd.feas.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.task.ShopTaskFragment;
import com.veltanex.yrd.feas.fragment.ProductFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 门店：商品、任务两个标签。两个 fragment 都从本页的 intent 中读取门店信息。
 */
public class StoreProductsAndTasksActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    public static final String TO_TASK_TAB = "StoreProductsAndTasksActivity_TO_TASK_TAB";

    private RadioGroup rg;
    private Fragment productFragment;
    private Fragment taskFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_products_tasks);
        EventBus.getDefault().register(this);
        setActionBarTitle(getIntent().getStringExtra(ProductFragment.PRODUCT_CUS_NAME));
        rg = (RadioGroup) findViewById(R.id.rg_store_tab);
        rg.setOnCheckedChangeListener(this);
        // Checking the products button fires onCheckedChanged, which creates and shows the
        // products fragment; this is how the first tab appears.
        rg.check(R.id.rb_store_products);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 任务提交成功后切到任务标签的“进行中”
     */
    @Subscribe
    public void onEvent(String event) {
        if (TextUtils.equals(event, TO_TASK_TAB)) {
            // The tab is switched first, and that transaction commits synchronously, so the task
            // fragment has been added before TO_NOW_TASK is posted.
            rg.check(R.id.rb_store_tasks);
            EventBus.getDefault().post(ShopTaskFragment.TO_NOW_TASK);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (productFragment != null) {
            transaction.hide(productFragment);
        }
        if (taskFragment != null) {
            transaction.hide(taskFragment);
        }
        // Any checked id other than the products button leads to the tasks fragment.
        if (checkedId == R.id.rb_store_products) {
            if (productFragment == null) {
                productFragment = new ProductFragment();
                transaction.add(R.id.fl_store_content, productFragment);
            }
            transaction.show(productFragment);
        } else {
            if (taskFragment == null) {
                taskFragment = new ShopTaskFragment();
                transaction.add(R.id.fl_store_content, taskFragment);
            }
            transaction.show(taskFragment);
        }
        transaction.commitNowAllowingStateLoss();
    }
}
