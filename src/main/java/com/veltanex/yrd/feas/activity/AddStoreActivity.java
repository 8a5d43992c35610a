/*
 * Lets the user create a store by entering contact details and choosing a province, city and
 * district in a three-column picker, then posting the form to the server. onCreate starts
 * requestPCD, whose callback turns the server's region tree into six parallel lists: three of
 * display labels that feed the picker and three of LocationSelectBean that hold the codes. The
 * picker callback stores the chosen indices in option1..option3, and requestSubmit reads the codes
 * at those same indices, so the label lists and bean lists must be built in the same order. On
 * success the activity posts refresh events and closes.
 */
package com.veltanex.yrd.feas.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.OptionsPickerView;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.bean.LocationSelectBean;
import com.veltanex.yrd.feas.network.response.BaseEntity;
import com.veltanex.yrd.feas.network.response.PcdListRespEntity;
import com.veltanex.yrd.feas.network.retrofit.API;
import com.veltanex.yrd.feas.network.retrofit.MyRetrfitCallback;
import com.veltanex.yrd.feas.network.retrofit.RetrfitUtil;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.veltanex.yrd.feas.view.ContainsEmojEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddStoreActivity extends BaseHttpActivity implements View.OnClickListener {


    @BindView(R.id.et_phone_num)
    ContainsEmojEditText etPhoneNum;
    @BindView(R.id.et_store_name)
    ContainsEmojEditText etStoreName;
    @BindView(R.id.et_reciever_name)
    ContainsEmojEditText etRecieverName;
    @BindView(R.id.tv_shengshiqu)
    TextView tvShengshiqu;
    @BindView(R.id.et_jiedao)
    ContainsEmojEditText etJiedao;
    @BindView(R.id.et_addr_detail)
    ContainsEmojEditText etAddrDetail;
    @BindView(R.id.tv_submit_store_add)
    TextView tvSubmitStoreAdd;


    /**
     * Index i of this list is a province. secondClassLoc.get(i) lists its cities and
     * thirdClassLoc.get(i).get(j) lists the districts of city j. The *Str lists below match these
     * position for position.
     */
    List<LocationSelectBean> firstClassLoc = new ArrayList<>();
    List<List<LocationSelectBean>> secondClassLoc = new ArrayList<>();
    List<List<List<LocationSelectBean>>> thirdClassLoc = new ArrayList<>();
    List<String> firstClassLocStr = new ArrayList<>();
    List<List<String>> secondClassLocStr = new ArrayList<>();
    List<List<List<String>>> thirdClassLocStr = new ArrayList<>();

    /**
     * Picker selection indices. -1 means the picker has never been opened, and onClick replaces it
     * with 0 before showing the picker.
     */
    private int option1 = -1;
    private int option2 = -1;
    private int option3 = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store);
        ButterKnife.bind(this);
        setActionBarTitle("添加门店");

        tvShengshiqu.setOnClickListener(this);
        tvSubmitStoreAdd.setOnClickListener(this);

        //请求省市区
        requestPCD();
    }

    /**
     * Sends an empty parameter map. The lists are only appended to and never cleared, and this
     * runs once from onCreate. A null result just hides the progress indicator and leaves every
     * list empty.
     */
    private void requestPCD() {
        setProgressShown(true);
        HashMap<String, String> params = new HashMap<>();

        RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiGetPcdData.class).getCall(params).enqueue(new MyRetrfitCallback<PcdListRespEntity>(this) {
            @Override
            public void onApiSuccess(PcdListRespEntity pcdListRespEntity) {
                if (pcdListRespEntity.result == null) {
                    setProgressShown(false);
                    return;
                }
                // For each province, builds its city labels and beans and a list of district lists
                // in one pass, so every level stays index-aligned.
                for (int i = 0; i < pcdListRespEntity.result.size(); i++) {
                    //1.如果有市
                    List<LocationSelectBean> locationBeansInside = new ArrayList<>();
                    List<String> locationStrTempInside = new ArrayList<>();

                    List<List<LocationSelectBean>> locationBeansOutSideCity = new ArrayList<>();
                    List<List<String>> locationStrTempOutSideCity = new ArrayList<>();
                    for (int j = 0; j < pcdListRespEntity.result.get(i).child.size(); j++) {
                        //市区列表
                        locationBeansInside.add(new LocationSelectBean(pcdListRespEntity.result.get(i).child.get(j).value, pcdListRespEntity.result.get(i).child.get(j).label));
                        locationStrTempInside.add(pcdListRespEntity.result.get(i).child.get(j).label);

                        //city县
                        List<LocationSelectBean> locationBeans = new ArrayList<>();
                        List<String> locationStrTemp = new ArrayList<>();

                        //有没有县不确定，这里加个null判断

                        if (pcdListRespEntity.result.get(i).child.get(j).child == null) {
                            List<PcdListRespEntity.ProvinceBean.CityBean.DistrictBean> database = new ArrayList<>();
                            database.add(new PcdListRespEntity.ProvinceBean.CityBean.DistrictBean("城区", pcdListRespEntity.result.get(i).child.get(j).value));
                            pcdListRespEntity.result.get(i).child.get(j).child = database;
                        }
                        for (int k = 0; k < pcdListRespEntity.result.get(i).child.get(j).child.size(); k++) {

                            locationBeans.add(new LocationSelectBean(pcdListRespEntity.result.get(i).child.get(j).child.get(k).value, pcdListRespEntity.result.get(i).child.get(j).child.get(k).label));
                            locationStrTemp.add(pcdListRespEntity.result.get(i).child.get(j).child.get(k).label);
                        }
                        locationBeansOutSideCity.add(locationBeans);
                        locationStrTempOutSideCity.add(locationStrTemp);
                    }
                    // Province entries are added after the inner loop, but each of the six lists
                    // still gains exactly one entry per province, so they stay aligned.
                    firstClassLocStr.add(pcdListRespEntity.result.get(i).label);
                    firstClassLoc.add(new LocationSelectBean(pcdListRespEntity.result.get(i).value, pcdListRespEntity.result.get(i).label));
                    secondClassLocStr.add(locationStrTempInside);
                    secondClassLoc.add(locationBeansInside);
                    thirdClassLocStr.add(locationStrTempOutSideCity);
                    thirdClassLoc.add(locationBeansOutSideCity);
                }

                setProgressShown(false);
            }

            @Override
            public void onApiError(String error) {
                setProgressShown(false);
                UiUtils.showCrouton(getActivity(), error);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shengshiqu:
                OptionsPickerView.Builder builder = new OptionsPickerView.Builder(mContext,
                        new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                //返回的分别是三个级别的选中位置
                                if (firstClassLocStr.isEmpty()) {
                                    return;
                                }
                                option1 = options1;
                                option2 = options2;
                                option3 = options3;


                                // Shows the three labels joined by commas. Once this text replaces
                                // the placeholder, the region check on submit passes.
                                tvShengshiqu.setText(firstClassLocStr.get(options1) + "," + secondClassLocStr.get(options1).get(options2) + "," + thirdClassLocStr.get(options1).get(options2).get(options3));
                            }
                        });


                // The picker opens at the previous choice, or at the first entry of each column on
                // the first tap. The indices become 0 even if the user then cancels, which is why
                // submit checks the label text and not option1.
                if (option1 == -1) {
                    option1 = 0;
                }
                if (option2 == -1) {
                    option2 = 0;
                }
                if (option3 == -1) {
                    option3 = 0;
                }
                builder.setSelectOptions(option1, option2, option3);
                //标题文字字体大小
                builder.setTitleSize(12);
                builder.setCyclic(false, false, false);
                OptionsPickerView pvOptions = builder.build();
                // The picker is rebuilt on every tap, using the label lists filled by requestPCD.
                pvOptions.setPicker(firstClassLocStr, secondClassLocStr, thirdClassLocStr);
                pvOptions.show();
                break;
            case R.id.tv_submit_store_add:
                // Fields are checked in form order, and the first empty one stops submission with
                // a message. The street field is not checked and may be sent empty.
                if (TextUtils.isEmpty(etPhoneNum.getText().toString())) {
                    UiUtils.showCrouton(getActivity(), "请填写收货人手机号");
                    return;
                }
                if (TextUtils.isEmpty(etStoreName.getText().toString())) {
                    UiUtils.showCrouton(getActivity(), "请填写门店名称");
                    return;
                }
                if (TextUtils.isEmpty(etRecieverName.getText().toString())) {
                    UiUtils.showCrouton(getActivity(), "请填写收货人");
                    return;
                }

                // If the region label still holds this placeholder text, no picker selection was
                // ever confirmed.
                if (TextUtils.equals(tvShengshiqu.getText().toString(), "请选择省市区")) {
                    UiUtils.showCrouton(getActivity(), "请选择省市区");
                    return;
                }
                if (TextUtils.isEmpty(etAddrDetail.getText().toString())) {
                    UiUtils.showCrouton(getActivity(), "请填写详细地址");
                    return;
                }

                requestSubmit();
                break;
            default:
                break;
        }

    }

    private void requestSubmit() {

        setProgressShown(true);
        Map<String, String> params = new HashMap<>();
        params.put("linkPhone", etPhoneNum.getText().toString());
        params.put("storeName", etStoreName.getText().toString());
        params.put("linkMan", etRecieverName.getText().toString());
        // Codes come from the bean lists at the confirmed picker indices. Because the bean lists
        // were built alongside the label lists, these match the labels shown to the user.
        params.put("provinceCode", firstClassLoc.get(option1).value);
        params.put("cityCode", secondClassLoc.get(option1).get(option2).value);
        params.put("areaCode", thirdClassLoc.get(option1).get(option2).get(option3).value);
        params.put("street", etJiedao.getText().toString());
        params.put("address", etAddrDetail.getText().toString());

        RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiStoreAdd.class).getCall(params).enqueue(new MyRetrfitCallback<BaseEntity>(this) {
            @Override
            public void onApiSuccess(BaseEntity baseEntity) {
                setProgressShown(false);
                UiUtils.showCrouton(getActivity(), "添加成功");
                // Posts two string events so subscribers keyed to these strings can reload, then
                // closes the screen.
                EventBus.getDefault().post("CusListFragment_REFRESH");
                EventBus.getDefault().post("CusListCollectedFragment_REFRESH");
                finish();
            }

            @Override
            public void onApiError(String error) {
                setProgressShown(false);
                UiUtils.showCrouton(getActivity(), error);
            }
        });

    }
}
