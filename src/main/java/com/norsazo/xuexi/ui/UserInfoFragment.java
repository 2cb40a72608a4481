/*
 * Shows the current user's profile from the getUser endpoint and opens UserInfoActivity to edit
 * the contact fields on screen. initData starts the request and then returns the layout id, so the
 * callback writes into view, the fragment's root, only after the reply arrives. A return from the
 * editor with request 100 and result 200 runs the same fetch again.
 */
package com.norsazo.xuexi.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.util.APPUtil;
import com.norsazo.xuexi.util.BaseFragment;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.SPUtils;
import com.norsazo.xuexi.util.Tool;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class UserInfoFragment extends BaseFragment {

    @Override
    public int initData() {
        getUserInfo();
        return R.layout.fragment_user;
    }

    @Override
    public void initLayout() {
        // Only the edit icon is wired here; its click comes to onClick below.
        view.findViewById(R.id.iv_edit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the edit icon is checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_edit:
                // The editor is seeded from the text now on screen, not from the last server
                // reply.
                TextView tv_qq = (TextView) view.findViewById(R.id.tv_qq);
                TextView tv_email = (TextView) view.findViewById(R.id.tv_email);
                TextView tv_weixin = (TextView) view.findViewById(R.id.tv_weixin);
                TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
                TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
                Intent it = new Intent(getActivity(), UserInfoActivity.class);
                it.putExtra("qq", Tool.getTvString(tv_qq));
                it.putExtra("email", Tool.getTvString(tv_email));
                it.putExtra("weixin", Tool.getTvString(tv_weixin));
                it.putExtra("phone", Tool.getTvString(tv_phone));
                it.putExtra("address", Tool.getTvString(tv_address));
                // Request code 100 is matched in onActivityResult to decide whether to refetch.
                startActivityForResult(it, 100);


                break;

            default:
                break;
        }
    }

    private void getUserInfo() {
        // The user id comes from shared preferences; if none is stored, an empty string is sent.
        String userId = (String) SPUtils.get(getActivity(), "userId", "");
        AjaxParams params = new AjaxParams();
        params.put("userId", userId);
        Http.postALLCallBack(getActivity(), getString(R.string.getUser), params,
                new AjaxCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        super.onSuccess(map);
                        @SuppressWarnings("unchecked")
                        Map<String, Object> data = (Map<String, Object>) map.get("data");
                        if (data == null) {  // an error reply, e.g. the session has expired
                            Tool.Toast(getActivity(), Tool.getStringValue(map.get("msg")));
                            return;
                        }
                        // Each view is looked up in the callback because the layout exists only
                        // after initData has returned.
                        TextView tv_stuId = (TextView) view.findViewById(R.id.tv_stuId);
                        TextView tv_qq = (TextView) view.findViewById(R.id.tv_qq);
                        TextView tv_email = (TextView) view.findViewById(R.id.tv_email);
                        TextView tv_weixin = (TextView) view.findViewById(R.id.tv_weixin);
                        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
                        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                        TextView tv_sex = (TextView) view.findViewById(R.id.tv_sex);
                        TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
                        TextView tv_schoolname = (TextView) view.findViewById(R.id.tv_schoolName);
                        TextView tv_version = (TextView) view.findViewById(R.id.tv_version);

                        tv_qq.setText(Tool.getStringValue(data.get("qqNo")));
                        tv_email.setText(Tool.getStringValue(data.get("emailAddr")));
                        tv_weixin.setText(Tool.getStringValue(data.get("wechatNo")));
                        tv_schoolname.setText(Tool.getStringValue(data.get("schName")));
                        tv_stuId.setText(Tool.getStringValue(data.get("userNo")));
                        tv_phone.setText(Tool.getStringValue(data.get("phoneNo")));
                        tv_address.setText(Tool.getStringValue(data.get("address")));
                        tv_name.setText(Tool.getStringValue(data.get("realName")));
                        // Only a sex value of "1" shows 男; any other value, even a missing one,
                        // shows 女.
                        if ("1".equals(Tool.getStringValue(data.get("sex")))) {
                            tv_sex.setText("男");
                        } else {
                            tv_sex.setText("女");
                        }
                        // The version comes from the installed app through APPUtil, not from the
                        // server reply.
                        tv_version.setText(APPUtil.getVersionName(getActivity()));

                    }

                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. UserInfoActivity.back() sets 200, so a save or a plain back
        // refetches, while any other way of closing it does not.
        if (requestCode == 100 && resultCode == 200) {
            getUserInfo();
        }
    }

}
