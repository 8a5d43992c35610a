/*
 * Shows the progress steps of one order. onCreateView reads the order id from the host activity's
 * intent and sends an ORDER_PROGRESS request, and onHttpSuccess fills the list from the reply. A
 * reply whose success field is "1" shows its data. Any other value passes the success code and
 * message to UiUtils.updateAndLogin.
 */
package com.veltanex.yrd.feas.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.adapter.OrderProgressAdapter;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.OrderProgressEntity;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 订单进度  页面
 */
public class OrderProgressFragment extends BaseHttpFragment {

    private String klgoOrderId;
    private ListView listView;
    private List<OrderProgressEntity.ResultBean.DataBean> orderStatusList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_jd, null);
        listView = view.findViewById(R.id.list_status);

        // The id comes from the activity's intent extra klgo_order_detail_id. If that extra is
        // missing, the id stays null and is still put into the request params.
        klgoOrderId = getActivity().getIntent().getStringExtra("klgo_order_detail_id");
        requestProgress();
        return view;
    }

    private void requestProgress() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", klgoOrderId);
        RSAUploadTask protocol = new RSAUploadTask(Protocol.ProtocolType.ORDER_PROGRESS,
                params, OrderProgressEntity.class);
        this.setProgressShown(true);
        protocol.execute();
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType pType, Object rstObj) {
        super.onHttpSuccess(pType, rstObj);
        // The reply can arrive after the fragment has left its activity. Returning here avoids
        // touching views or the activity at that point.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (pType == Protocol.ProtocolType.ORDER_PROGRESS) {
            OrderProgressEntity entity = (OrderProgressEntity) rstObj;
            if (TextUtils.equals(entity.success, "1")) {
                    initView(entity.result.data);
            } else {
                if (getActivity() != null && isAdded()) {
                    UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                }
            }
        }

    }

    private void initView(List<OrderProgressEntity.ResultBean.DataBean> data) {
        // A null or empty list hides the ListView instead of leaving it blank. A non-empty list
        // gets a new OrderProgressAdapter on each reply.
        if (data != null && data.size() > 0) {
            if (isAdded() && getActivity() != null)  {
                OrderProgressAdapter adapter = new OrderProgressAdapter(getActivity(), data);
                listView.setAdapter(adapter);
            }
        } else {
            listView.setVisibility(View.GONE);
        }
    }
}
