/*
 * Collects a full address in two stages: a three-level picker built from the bundled
 * city_tree.json asset fills region, and two text fields give the street and the detail. confirm
 * checks region, street and detail in that order, reads the stored latitude and longitude, posts
 * one ChooseAddressEvent on the default EventBus and closes the screen. The picker has to run
 * before confirm can succeed, because region stays null until a choice is made.
 */
package com.pridatia.dealer.activity.settle;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.CityJsonBean;
import com.pridatia.dealer.event.ChooseAddressEvent;
import com.pridatia.dealer.utils.GetJsonDataUtil;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the store's address: province, city and area from the city tree, then the street and the
 * detail. The place is the last location fix, when there is one. The address goes back to the
 * store form as a ChooseAddressEvent.
 */
public class ChooseAddressActivity extends BaseActivity {
    @BindView(R.id.tv_choose_city)
    TextView tvChooseCity;
    @BindView(R.id.et_street)
    EditText etStreet;
    @BindView(R.id.et_detail_address)
    EditText etDetailAddress;

    private List<CityJsonBean> provinces = new ArrayList<>();
    /**
     * Province, city and area names of the latest picker choice; null until the first selection,
     * which is what confirm tests.
     */
    private String[] region;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_choose_address;
    }

    @Override
    protected void initSomething() {
        setTitle("选择地址");
        // The whole province tree is parsed once, at start, and each opening of the picker
        // rebuilds its lists from it.
        provinces = JSONUtils.parseJsonArray(new GetJsonDataUtil().getJson(this, "city_tree.json"),
                new TypeToken<ArrayList<CityJsonBean>>() {
                }.getType());
    }

    @OnClick({R.id.tv_choose_city, R.id.btn_confirm_address})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choose_city:
                showCityPicker();
                break;
            case R.id.btn_confirm_address:
                confirm();
                break;
        }
    }

    private void showCityPicker() {
        // The picker wants parallel nested lists: cities[i] holds the cities of provinces[i], and
        // areas[i][j] holds the areas of city j in province i, so the indexes line up at every
        // level.
        final ArrayList<ArrayList<CityJsonBean.ChildBeanX>> cities = new ArrayList<>();
        final ArrayList<ArrayList<ArrayList<CityJsonBean.ChildBeanX.ChildBean>>> areas = new ArrayList<>();
        for (CityJsonBean province : provinces) {
            cities.add(new ArrayList<>(province.get_child()));
            ArrayList<ArrayList<CityJsonBean.ChildBeanX.ChildBean>> provinceAreas = new ArrayList<>();
            for (CityJsonBean.ChildBeanX city : province.get_child()) {
                // A city with no child list gets an empty list instead of null, which keeps the
                // nesting aligned; for example, a province whose first city has no areas yields
                // areas[p][0] = [].
                provinceAreas.add(city.get_child() == null ? new ArrayList<CityJsonBean.ChildBeanX.ChildBean>() : new ArrayList<>(city.get_child()));
            }
            areas.add(provinceAreas);
        }
        OptionsPickerView picker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int o1, int o2, int o3, View v) {
                // o1 and o2 index the province and the city; o3 is read only when that city has
                // areas, and otherwise the area name is the empty string, so region always has
                // three entries.
                List<CityJsonBean.ChildBeanX.ChildBean> cityAreas = areas.get(o1).get(o2);
                region = new String[]{provinces.get(o1).getPickerViewText(), cities.get(o1).get(o2).getRegion_name(),
                        cityAreas.isEmpty() ? "" : cityAreas.get(o3).getRegion_name()};
                // The label shows the three names joined with no separator.
                tvChooseCity.setText(region[0] + region[1] + region[2]);
            }
        }).setTitleText("城市选择").build();
        picker.setPicker(provinces, cities, areas);
        picker.show();
    }

    private void confirm() {
        String street = etStreet.getText().toString().trim();
        String detail = etDetailAddress.getText().toString().trim();
        // Only the first missing item is reported, in the order region, street, detail.
        if (region == null) {
            showToast("请选择省市区");
        } else if (TextUtils.isEmpty(street)) {
            showToast("请输入街道");
        } else if (TextUtils.isEmpty(detail)) {
            showToast("请输入详细地址");
        } else {
            // An empty stored coordinate becomes 0; for example, with no stored latitude the event
            // carries lat 0.
            double lat = TextUtils.isEmpty(SPUtil.getLat()) ? 0 : Double.parseDouble(SPUtil.getLat());
            double lon = TextUtils.isEmpty(SPUtil.getLon()) ? 0 : Double.parseDouble(SPUtil.getLon());
            // The event's array always has five strings in this order: province, city, area,
            // street, detail; latitude and longitude follow as separate values.
            EventBus.getDefault().post(new ChooseAddressEvent(new String[]{region[0], region[1], region[2], street, detail}, lat, lon));
            finish();
        }
    }
}
