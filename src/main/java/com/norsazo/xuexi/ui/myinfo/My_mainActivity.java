/*
 * Drives the personal-centre tab as a fragment. initData supplies the layout, and initLayout wires
 * the entries, then requests the user profile and the version info. The profile reply fills the
 * name, school and study-time text and loads a round avatar. The same request runs again on each
 * resume once an earlier reply has set iv_head. Clicks open the matching activity, and the
 * settings entry also passes along the last profile map.
 */
package com.norsazo.xuexi.ui.myinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.norsazo.xuexi.R;
import com.norsazo.xuexi.util.APPUtil;
import com.norsazo.xuexi.util.BaseFragment;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.SPUtils;
import com.norsazo.xuexi.util.Tool;
import com.norsazo.xuexi.widget.My_PublicView;

import java.io.Serializable;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class My_mainActivity extends BaseFragment implements View.OnClickListener {
    /**
     * Profile map from the latest getUser reply; null before the first reply and set to null again
     * by a reply that lacks "data".
     */
    private Map<String, Object> userData;
    private TextView p_iv_edition;
    /**
     * Assigned only inside the profile callback, so a non-null value shows that a profile reply
     * has arrived.
     */
    private ImageView iv_head;

    @Override
    public void onResume() {
        super.onResume();
        // Before any profile reply iv_head is null, so only resumes after a successful load send
        // the request again; the first request comes from initLayout.
        if (this.iv_head!=null){
            getUserInfo();
        }
    }

    @Override
    public void initLayout() {
        initview();
        getUserInfo();
        getVersion();
    }

    @Override
    public void onClick(View view) {
        // Each id opens one activity; settings is the only entry that passes data along.
        switch (view.getId()) {
            case R.id.my_cart:
                startActivity(new Intent(getContext(), My_cartActivity.class));
                break;
            case R.id.my_recharge:
                startActivity(new Intent(getContext(), My_rechargeActivity.class));
                break;
            case R.id.my_order:
                startActivity(new Intent(getContext(), My_orderActivity.class));
                break;
            case R.id.my_p_address:
                startActivity(new Intent(getContext(), My_shAddressActivity.class));
                break;
            case R.id.my_p_aboutme:
                startActivity(new Intent(getContext(), My_aboutmeActivity.class));
                break;
            case R.id.my_p_textbookget:
                startActivity(new Intent(getContext(), My_textBookGetActivity.class));
                break;
            case R.id.my_p_cultivate:
                startActivity(new Intent(getContext(), My_cultivateActivity.class));
                break;
            case R.id.my_p_classesmanage:
                startActivity(new Intent(getContext(), My_classesManageAcitivity.class));
                break;
            case R.id.my_p_classescost:
                startActivity(new Intent(getContext(), My_classesCostActivity.class));
                break;
            case R.id.my_seting:
                // userData is sent under "map" as it stands, so it is null if no profile reply has
                // arrived yet.
                Intent intent = new Intent(getContext(), My_settingActivity.class);
                intent.putExtra("map", (Serializable) userData);
                startActivity(intent);
                break;
            case R.id.my_p_message:
                startActivity(new Intent(getContext(), My_messageActivity.class));
                break;
            case R.id.my_p_help:
                startActivity(new Intent(getContext(), My_helpActivity.class));
                break;
            default:
                break;
        }
    }

    private void initview() {
        // view is the root view held by BaseFragment; every entry is looked up in it.
        My_PublicView my_p_address = (My_PublicView) view.findViewById(R.id.my_p_address);
        my_p_address.setOnClickListener(this);
        My_PublicView my_p_help = (My_PublicView) view.findViewById(R.id.my_p_help);
        // INVISIBLE keeps the entry's space in the layout while hiding it. Invisible views receive
        // no touches, so the listener only matters if the entry is shown again.
        my_p_help.setVisibility(View.INVISIBLE);
        my_p_help.setOnClickListener(this);
        My_PublicView my_p_message = (My_PublicView) view.findViewById(R.id.my_p_message);
        my_p_message.setOnClickListener(this);
        my_p_message.setVisibility(View.INVISIBLE);
        My_PublicView my_p_classesmanage = (My_PublicView) view.findViewById(R.id.my_p_classesmanage);
        my_p_classesmanage.setOnClickListener(this);
        my_p_classesmanage.setVisibility(View.INVISIBLE);
        My_PublicView my_p_classescost = (My_PublicView) view.findViewById(R.id.my_p_classescost);
        my_p_classescost.setOnClickListener(this);
        my_p_classescost.setVisibility(View.INVISIBLE);
        ImageView my_seting = (ImageView) view.findViewById(R.id.my_seting);
        my_seting.setOnClickListener(this);
        ImageView my_recharge = (ImageView) view.findViewById(R.id.my_recharge);
        my_recharge.setOnClickListener(this);
        my_recharge.setVisibility(View.INVISIBLE);
        LinearLayout my_order = (LinearLayout) view.findViewById(R.id.my_order);
        my_order.setOnClickListener(this);
        LinearLayout my_cart = (LinearLayout) view.findViewById(R.id.my_cart);
        my_cart.setOnClickListener(this);
        LinearLayout my_p_textbookget = (LinearLayout) view.findViewById(R.id.my_p_textbookget);
        my_p_textbookget.setOnClickListener(this);
        my_p_textbookget.setVisibility(View.INVISIBLE);
        My_PublicView my_p_cultivate = (My_PublicView) view.findViewById(R.id.my_p_cultivate);
        my_p_cultivate.setOnClickListener(this);
        my_p_cultivate.setVisibility(View.INVISIBLE);
        My_PublicView my_p_aboutme = (My_PublicView) view.findViewById(R.id.my_p_aboutme);
        my_p_aboutme.setOnClickListener(this);
        p_iv_edition = (TextView) view.findViewById(R.id.p_iv_edition);
        // Shows the installed version name from APPUtil, independent of the getVersion request.
        p_iv_edition.setText(APPUtil.getVersionName(getActivity()));
    }

    /**
     * @Name 获取用户信息
     */
    private void getUserInfo() {
        // Falls back to an empty userId when none is stored; the request is still sent.
        String userId = (String) SPUtils.get(getActivity(), "userId", "");
        AjaxParams params = new AjaxParams();
        params.put("userId", userId);
        // Posts to the endpoint named by the getUser string resource. Only onSuccess is handled,
        // so a failed request changes nothing on screen.
        Http.postALLCallBack(getActivity(), getString(R.string.getUser), params,
                new AjaxCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> t) {
                        super.onSuccess(t);
                        // The profile sits under "data"; when it is missing, the reply's "msg" is
                        // shown as a toast instead.
                        userData = (Map<String, Object>) t.get("data");
                        if (userData == null) {  // an error reply, e.g. the session has expired
                            Tool.Toast(getActivity(), Tool.getStringValue(t.get("msg")));
                            return;
                        }
                        TextView iv_myname = (TextView) view.findViewById(R.id.iv_myname);
                        TextView iv_profession = (TextView) view.findViewById(R.id.iv_profession);
                        TextView iv_learntime = (TextView) view.findViewById(R.id.iv_learntime);
                        iv_head = (ImageView) view.findViewById(R.id.iv_head);
                        iv_myname.setText(Tool.getStringValue(userData.get("username")));
                        // This text is replaced by the setText calls below, so the shown
                        // profession ends up as school/major without the class name.
                        iv_profession.setText(Tool.getStringValue(userData.get("schName")) + Tool.getStringValue(userData.get("majorName")) + "/" + Tool.getStringValue(userData.get("className")));
                        iv_learntime.setText("学习时间: "+Tool.getStringValue(userData.get("learnHour")) +" 已完成"+Tool.getStringValue(userData.get("credit"))+"学分");

                        // For example, schName "某大学" and majorName "会计" give "某大学/会计".
                        iv_profession.setText(Tool.getStringValue(userData.get("schName")) + "/" + Tool.getStringValue(userData.get("majorName"))  );
                        // For example, learnHour 12 and credit 3 read "学习时间: 12 已完成3学分".
                        iv_learntime.setText("学习时间: "+Tool.getStringValue(userData.get("learnHour")) +" 已完成"+Tool.getStringValue(userData.get("credit"))+"学分");
                        // headImg is cast to String; Glide loads it as a bitmap, centre-cropped to
                        // the view.
                        String url = (String) userData.get("headImg");
                        Glide.with(My_mainActivity.this)
                                .load(url)
                                .asBitmap()
                                .centerCrop()
                                .into(new BitmapImageViewTarget(iv_head) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                        circularBitmapDrawable.setCircular(true);
                                        iv_head.setImageDrawable(circularBitmapDrawable);
                                    }
                                });
                    }
                });
    }

    /**
     * @Name 获取版本信息
     */
    private void getVersion() {
        // The version request is sent without parameters.
        AjaxParams params = null;
        Http.postALLCallBack(getActivity(), getString(R.string.getVersion), params,
                new AjaxCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> t) {
                        super.onSuccess(t);
                        Map<String, Object> map = (Map<String, Object>) t.get("data");
                    }
                });
    }

    @Override
    public int initData() {
        // Layout id returned to BaseFragment for this tab.
        return R.layout.my_mainactivity;
    }
}
