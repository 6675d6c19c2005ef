/*
 * Lets the user add a new delivery address or edit an existing one. On start it loads a
 * three-level province/city/area tree from a bundled JSON asset on a background thread. In edit
 * mode it also fills the form and the region ids from an AddressListModel passed in the intent.
 * The region button opens a cascading picker, preselected at the stored ids, whose choice replaces
 * provinceId, cityId, areaId and the shown text. Saving validates the fields in a fixed order,
 * posts them as one JSON body to addNewAddress and closes the screen in the subscriber's return200
 * callback.
 */
package com.pridatia.dealer.activity.mine;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.AddressListModel;
import com.pridatia.dealer.bean.CityJsonBean;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.GetJsonDataUtil;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditAddressActivity extends BaseActivity {

    /**
     * Read from the "is_edit" extra. It decides whether the form is prefilled, the title, the
     * success toast and whether "id" is sent.
     */
    private boolean isEdit;
    /**
     * Set only in edit mode and sent as "id" so the same endpoint updates instead of adding.
     */
    private int address_id;
    /**
     * Region ids sent on save. They stay 0 in add mode until the picker sets them.
     */
    private int provinceId, cityId, areaId;

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.et_detail_address)
    EditText etDetailAddress;
    @BindView(R.id.et_code)
    EditText etCode;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_edit_address;
    }

    @Override
    protected void initSomething() {
        // The tree is loaded first but asynchronously, so the form prefill below does not wait for
        // it.
        parseAddress();
        isEdit = getIntent().getBooleanExtra("is_edit", false);
        if (isEdit) {
            AddressListModel addressListModel = (AddressListModel) getIntent().getSerializableExtra("AddressListModel");
            address_id = addressListModel.getId();
            etName.setText(addressListModel.getConsignee());
            etTel.setText(addressListModel.getPhone());
            boolean isAreaEmpty = TextUtils.isEmpty(addressListModel.getR_area());
            // Uses the same two-space separator as the picker. The area is left out when empty, so
            // a missing area ends the text in two spaces.
            tvCity.setText(addressListModel.getR_province() + "  " + addressListModel.getR_city() + "  " + (isAreaEmpty ? "" : addressListModel.getR_area()));
            etDetailAddress.setText(addressListModel.getAddress());
            // A postcode of 0 counts as none and leaves the field empty. For example, 123456 is
            // shown as "123456".
            etCode.setText(addressListModel.getPostcode() == 0 ? "" : "" + addressListModel.getPostcode());
            provinceId = addressListModel.getProvince();
            cityId = addressListModel.getCity();
            areaId = addressListModel.getArea();

            //将光标移到文字末尾
            etName.setSelection(etName.getText().length());
        }


        setTitle(isEdit ? "编辑地址" : "添加地址");
    }

    @OnClick({R.id.btn_address_select, R.id.btn_save})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_address_select:
                //先隐藏键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any view attached to the window supplies a valid token. The keyboard is hidden
                // first so it does not cover the picker.
                inputMethodManager.hideSoftInputFromWindow(etCode.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                showPickerView();
                break;
            case R.id.btn_save:
                if (checkInput())
                    addNewAddress();
                break;
        }
    }

    /**
     * Picker start indexes. As fields, they keep their previous values when the stored ids are not
     * found in the tree.
     */
    private int option1, option2, option3;

    /**
     * Finds the index of provinceId, then of cityId inside that province, then of areaId inside
     * that city. The labelled break leaves all three loops at the first full match. A city without
     * areas gives option3 = 0, which matches the single placeholder that initJsonData adds for
     * such cities.
     */
    private void showPickerView() {

        outer:
        for (int i = 0; i < options1Items.size(); i++) {
            CityJsonBean cityJsonBean = options1Items.get(i);
            if (cityJsonBean.getRegion_id() == provinceId) {
                option1 = i;
                for (int j = 0; j < cityJsonBean.get_child().size(); j++) {
                    CityJsonBean.ChildBeanX childBeanX = cityJsonBean.get_child().get(j);
                    if (childBeanX.getRegion_id() == cityId) {
                        option2 = j;
                        List<CityJsonBean.ChildBeanX.ChildBean> childBeanList = childBeanX.get_child();
                        if (childBeanList == null || childBeanList.size() == 0) {
                            option3 = 0;
                            break outer;
                        }

                        for (int k = 0; k < childBeanList.size(); k++) {
                            if (areaId == childBeanList.get(k).getRegion_id()) {
                                option3 = k;
                                break outer;
                            }
                        }
                    }

                }
            }

        }

        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // For a city without areas, index 0 is the empty-name placeholder. The text then
                // ends in two spaces, and areaId takes the placeholder's id, which initJsonData
                // never sets.
                String tx = options1Items.get(options1).getPickerViewText() + "  "
                        + options2Items.get(options1).get(options2).getRegion_name() + "  "
                        + options3Items.get(options1).get(options2).get(options3).getRegion_name();
                tvCity.setText(tx);

                provinceId = options1Items.get(options1).getRegion_id();
                cityId = options2Items.get(options1).get(options2).getRegion_id();
                areaId = options3Items.get(options1).get(options2).get(options3).getRegion_id();
            }
        }).setSelectOptions(option1, option2, option3).setTitleText("城市选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20)
                .build();

        // The three lists are parallel. options2Items.get(i) holds the cities of province i, and
        // options3Items.get(i).get(j) holds the areas of city j in that province.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    //解析地址
    private ArrayList<CityJsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<CityJsonBean.ChildBeanX>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<CityJsonBean.ChildBeanX.ChildBean>>> options3Items = new ArrayList<>();

    /**
     * Shows the loading dialog, builds the option lists on a plain Thread, and calls
     * dismissLoadingDialog from that same thread.
     */
    private void parseAddress() {
        showLoadingDialog();
        new Thread() {
            @Override
            public void run() {
                super.run();
                initJsonData();
                dismissLoadingDialog();
            }

        }.start();
    }

    /**
     * Builds options2Items and options3Items in the same province and city order as the parsed
     * list. Every city gets exactly one area list, so all picker indexes line up.
     */
    private void initJsonData() {

        String JsonData = new GetJsonDataUtil().getJson(this, "city_tree.json");//获取json文件数据
        Gson gson = new Gson();
        ArrayList<CityJsonBean> jsonBean = gson.fromJson(JsonData, new TypeToken<ArrayList<CityJsonBean>>() {
        }.getType());

        // Province level is the parsed list itself, including each province's own _child lists.
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {    //遍历省份

            ArrayList<CityJsonBean.ChildBeanX> CityList = new ArrayList<>();//该省的城市列表（第二级）

            ArrayList<ArrayList<CityJsonBean.ChildBeanX.ChildBean>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）


            for (int c = 0; c < jsonBean.get(i).get_child().size(); c++) {//遍历该省份的所有城市
                CityList.add(jsonBean.get(i).get_child().get(c));
                ArrayList<CityJsonBean.ChildBeanX.ChildBean> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).get_child().get(c).get_child() == null || jsonBean.get(i).get_child().get(c).get_child().size() == 0) {
                    CityJsonBean.ChildBeanX.ChildBean childBean = new CityJsonBean.ChildBeanX.ChildBean();
                    childBean.setRegion_name("");
                    City_AreaList.add(childBean);
                } else {
                    for (int d = 0; d < jsonBean.get(i).get_child().get(c).get_child().size(); d++) {//该城市对应地区所有数据
                        CityJsonBean.ChildBeanX.ChildBean areaBean = jsonBean.get(i).get_child().get(c).get_child().get(d);
                        // Copies only the name and id into a fresh bean rather than reusing the
                        // parsed area object.
                        CityJsonBean.ChildBeanX.ChildBean bean = new CityJsonBean.ChildBeanX.ChildBean();
                        bean.setRegion_name(areaBean.getRegion_name());
                        bean.setRegion_id(areaBean.getRegion_id());
                        City_AreaList.add(bean);
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }

    }

    /**
     * Checks the fields in order and toasts only the first failure; returns true only when every
     * check passes. The postcode may be empty or have a trimmed length of at least 6. For example,
     * "" and "123456" pass, while "12345" is rejected.
     */
    private boolean checkInput() {
        boolean result = false;
        String name = etName.getText().toString();
        String tel = etTel.getText().toString();
        String city = tvCity.getText().toString();
        String addressDetail = etDetailAddress.getText().toString();
        String code = etCode.getText().toString();
        if (name.isEmpty())
            showToast("收货人姓名不能为空");
        else if (tel.isEmpty())
            showToast("收货人电话不能为空");
        else if (!NumUtil.isMobileNo(tel))
            showToast("请输入正确的电话号码");
        else if (city.isEmpty())
            showToast("请选择省市区");
        else if (addressDetail.isEmpty())
            showToast("详细地址不能为空");
        else //验证邮政编码
            if (TextUtils.getTrimmedLength(code) < 6 && TextUtils.getTrimmedLength(code) > 0)
                showToast("邮政号码应为6位数");
            else
                result = true;

        return result;
    }

    /**
     * Adding and editing use one endpoint, told apart only by the "id" field. The postcode is sent
     * as the raw field text and the regions as numeric ids.
     */
    private void addNewAddress() {
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
            j.put("phone", etTel.getText().toString());
            j.put("consignee", etName.getText().toString());
            j.put("province", provinceId);
            j.put("city", cityId);
            j.put("area", areaId);
            j.put("postcode", etCode.getText().toString());
            j.put("address", etDetailAddress.getText().toString());
            if (isEdit)
                j.put("id", address_id);

            showLoadingDialog();
            Observable<ResponseBody> observable = RetrofitRequest.getService().addNewAddress(j.toString());
            // The request runs on a new thread and the result is observed on the main thread, so
            // the toast and finish() run on the UI thread.
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<ResponseBody>() {
                        @Override
                        protected void return200(String result) {
                            if (isEdit)
                                showToast("地址修改成功");
                            else
                                showToast("添加地址成功");
                            finish();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
