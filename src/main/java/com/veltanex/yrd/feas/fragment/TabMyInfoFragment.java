/*
 * Shows the logged-in user's profile from stored settings: sales line codes, name, mobile and
 * address. onCreateView only inflates the layout; onViewCreated then runs initView to look up the
 * child views and initData to fill them, so initData relies on initView having stored those fields
 * first. The line codes are stored as a JSON list string, parsed with Gson, and joined one code
 * per line.
 */
package com.veltanex.yrd.feas.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.response.NewLoginEntity;
import com.veltanex.yrd.feas.tools.PreferenceSettings;

import java.util.List;

public class TabMyInfoFragment extends BaseHttpFragment {
	public static int CHANGE_ID_REQUESTCODE = 1112;
	public static int CHANGE_ID_RESULT_OK  = 1113;
	private View view;
	private LinearLayout idlayout;
	private TextView tvLineCode;
	private TextView tvLineKey;
	private TextView tvName;
	private TextView tvArea;
	private TextView tvMobile;
	private LinearLayout yysLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_my_info, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initData writes to the fields that initView assigns.
		initView();
		initData();
	}

	private void initView() {
		if (!isAdded() || getActivity() == null)
			return;
		idlayout = (LinearLayout)view.findViewById(R.id.my_info_line_id_layout);
		tvLineKey = (TextView) view.findViewById(R.id.my_info_line_key);
		tvLineCode = (TextView) view.findViewById(R.id.my_info_line_code);
		tvName = (TextView) view.findViewById(R.id.my_info_name);
		tvMobile = (TextView) view.findViewById(R.id.my_info_mobile);
		yysLayout = (LinearLayout) view.findViewById(R.id.my_info_line_area_layout);
		tvArea = (TextView) view.findViewById(R.id.my_info_area);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initData() {
		idlayout.setVisibility(View.VISIBLE);
		yysLayout.setVisibility(View.VISIBLE);

		tvLineKey.setText("线路编号");
		StringBuilder sb = new StringBuilder("");
		String roleListStrs = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.ROLELIST_STR, "");
		// The setting defaults to "", for which Gson returns null, so the null check below leaves
		// the line code text as defined in the layout.
		List<NewLoginEntity.ResultBean.SalesLinesBean> salesLinesList = new Gson().fromJson(roleListStrs, new TypeToken<List<NewLoginEntity.ResultBean.SalesLinesBean>>() {}.getType());
		// 多条线路逐行显示
		if (salesLinesList != null) {
			for (NewLoginEntity.ResultBean.SalesLinesBean salesLinesBean : salesLinesList){
				// Compares by reference with the last element: every code except the last gets a
				// trailing newline, e.g. codes A, B, C give "A\nB\nC".
				if (salesLinesList.get(salesLinesList.size() - 1) != salesLinesBean){
					sb.append(salesLinesBean.salesLine);
					sb.append("\n");
				}else {
					sb.append(salesLinesBean.salesLine);
				}
				// Set on every pass; only the text from the final pass, holding all codes,
				// remains.
				tvLineCode.setText(sb.toString());
			}
		}

		// Each field shows empty text when the setting is missing.
		tvName.setText(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.NAME, ""));
		tvMobile.setText(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.MOBILE, ""));
		tvArea.setText(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.ALL_ADDR, ""));
	}
}
