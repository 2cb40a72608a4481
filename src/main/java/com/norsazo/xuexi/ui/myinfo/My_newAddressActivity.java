/*
 * Runs the add-or-edit form for a shipping address. The caller passes a map under "data" whose
 * "modify" value picks the mode: "1" edits the shAddress found under "info", and "0" adds a new
 * one. The region comes from My_provinceActivity through onActivityResult, which sets the region
 * text and codes used when saving. On save the form is checked, then one request goes to
 * /bookApi/addressModify with operate "2" for an edit or "1" for an add. Its success sets
 * RESULT_OK and closes the screen.
 */
package com.norsazo.xuexi.ui.myinfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.norsazo.xuexi.R;
import com.norsazo.xuexi.bean.shAddress;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.SPUtils;
import com.norsazo.xuexi.widget.ContainsEmojiEditText;

import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

public class My_newAddressActivity extends Base_Activity implements View.OnClickListener {

    private Map<String, Object> map;
    /**
     * Mode from the intent: "1" edits and "0" adds; any other value makes save send nothing.
     */
    private String type;
    private SwitchButton iv_switchbutton;
    public TextView tv_choice_city;
    public ContainsEmojiEditText ed_reseiver;
    public TextView ed_relation;
    public TextView ed_detailaddress;
    private shAddress listAddress;
    private String default_;
    /**
     * Region text that comes before the detail line in the saved address; set from the picker or
     * cut out of the edited address.
     */
    private String address;
    private String countryNo;
    private String countryName;
    /**
     * Request code for the region picker, matched in onActivityResult.
     */
    private static final int RESULT_CODE = 10000;
    /**
     * isDefault value for the request, "1" when the switch is on and "2" otherwise, set just
     * before sending.
     */
    private String defaultType;

    public My_newAddressActivity() {
        super(R.layout.my_newaddress_activity);
    }

    @Override
    protected void getData() {
        // Adds this screen to the base class's activityList.
        activityList.add(this);
        map = (Map<String, Object>) getIntent().getSerializableExtra("data");
        type = (String) map.get("modify");

    }

    @Override
    protected void findView() {
        tv_title.setText("收货地址");
        tv_btnright.setText("保存");
        tv_btnright.setVisibility(View.VISIBLE);
        tv_btnright.setOnClickListener(this);
        LinearLayout ll_location = (LinearLayout) findViewById(R.id.ll_location);
        ll_location.setOnClickListener(this);
        iv_switchbutton = (SwitchButton) findViewById(R.id.iv_switchbutton);
        tv_choice_city = (TextView) findViewById(R.id.tv_choice_city);
        ed_reseiver = (ContainsEmojiEditText) findViewById(R.id.ed_reseiver);
        ed_relation = (TextView) findViewById(R.id.ed_relation);
        ed_detailaddress = (TextView) findViewById(R.id.ed_detailaddress);
        initview();

    }

    /**
     * @Name 数据初始化
     */
    private void initview() {
        // In edit mode the form is prefilled from the address under "info". The region text is
        // already set, so the region check passes without picking again. The stored address is
        // the region text up to the county name, then the detail line; the region stays as it
        // was until a new one is picked.
        if ("1".equals(type)) {
            listAddress = (shAddress) map.get("info");
            countryNo = listAddress.getCountryNo();
            countryName = listAddress.getCountryName();
            // Example: address "某省某市某县某路1号" with countryName "某县" found at index 4 gives cut
            // 4+2=6. The region part is then "某省某市某县" and the detail "某路1号". If the county name is
            // absent, cut is 0 and the whole text goes to the detail line.
            int cut = listAddress.getAddress().indexOf(countryName);
            cut = cut < 0 ? 0 : cut + countryName.length();
            address = listAddress.getAddress().substring(0, cut);
            ed_reseiver.setText(listAddress.getReceiver());
            ed_relation.setText(listAddress.getPhoneNo());
            ed_detailaddress.setText(listAddress.getAddress().substring(cut));
            tv_choice_city.setText(listAddress.getCountryName());
            default_ = listAddress.getDefault_();
            // Only "1" turns the switch on; otherwise it keeps its layout default.
            if ("1".equals(default_)) {
                iv_switchbutton.setChecked(true);
            }
        }
    }

    @Override
    public void onSuccess(String result, String url) {

    }

    @Override
    public void onSuccess(String result, String url, int type) {
        // Only the address request closes the screen; replies for other URLs are ignored.
        switch (url) {
            case "/bookApi/addressModify":
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btnright:
                // Checks run in this order and stop at the first empty field, showing one toast.
                if (TextUtils.isEmpty(ed_detailaddress.getText().toString())) {
                    showToast("详细地址不能为空");
                } else if (TextUtils.isEmpty(ed_reseiver.getText().toString())) {
                    showToast("收货人不能为空");
                } else if (TextUtils.isEmpty(ed_relation.getText().toString())) {
                    showToast("联系电话不能为空");
                } else if (TextUtils.isEmpty(tv_choice_city.getText().toString())) {
                    showToast("所在地区不能为空");
                } else {
                    if (iv_switchbutton.isChecked()) {
                        defaultType = "1";
                    } else {
                        defaultType = "2";
                    }
                    if ("1".equals(type)) {
                        modifyAddress("2");
                    } else if ("0".equals(type)) {
                        addAddress("1");
                    }
                }
                break;
            case R.id.ll_location:
                // Opens My_provinceActivity with RESULT_CODE; the picked region comes back through
                // onActivityResult.
                startActivityForResult(My_provinceActivity.class, "", RESULT_CODE);
                break;
            default:
                break;
        }
    }

    /**
     * 修改收获地址
     *
     * @param operate
     */
    private void modifyAddress(String operate) {
        String userId = (String) SPUtils.get(this, "userId", "");
        AjaxParams params = new AjaxParams();
        params.put("userId", userId);
        params.put("id", listAddress.getId());
        // The newly picked region, or the one the edited address already had.
        params.put("countryNo", countryNo);
        params.put("countryName", countryName);
        // Region text followed by the detail line, e.g. "某省某市" + "某路1号".
        params.put("address", (address == null ? "" : address) + ed_detailaddress.getText().toString());
        params.put("isDefault", defaultType);
        params.put("receiver", ed_reseiver.getText().toString());
        params.put("phoneNo", ed_relation.getText().toString());
        params.put("operate", operate);
        Http.postCallBack(this, "/bookApi/addressModify", params, 0);
    }

    /**
     * 新增收获地址
     *
     * @param operate
     */
    private void addAddress(String operate) {
        String userId = (String) SPUtils.get(this, "userId", "");
        AjaxParams params = new AjaxParams();
        params.put("userId", userId);
        params.put("countryNo", countryNo);
        params.put("countryName", countryName);
        // Add mode relies on the picker having set address, countryNo and countryName.
        params.put("address", address + ed_detailaddress.getText().toString());
        params.put("isDefault", defaultType);
        params.put("receiver", ed_reseiver.getText().toString());
        params.put("phoneNo", ed_relation.getText().toString());
        params.put("operate", operate);
        Http.postCallBack(this, "/bookApi/addressModify", params, 0);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_CODE:
                // A reply without an intent keeps the current region and text; resultCode is not
                // checked.
                if (null == data) {
                    return;
                }
                address = data.getStringExtra("address");
                countryNo = data.getStringExtra("countryNo");
                countryName = data.getStringExtra("countryName");
                // The field shows the full region text, which also lets the region check on save
                // pass.
                tv_choice_city.setText(address);
                break;
            default:
                break;
        }
    }
}
