/*
 * Shows the shop's goods groups as a checklist, allows at most three checks, and posts the checked
 * groups when the right title button is pressed. Groups are fetched again on every onResume, so a
 * group made in CreatGroupActivity appears on return. On the first load, checks come from the
 * "check_index" extra; on later loads they are kept from the current list. Whether that extra was
 * present also decides which event commit posts.
 */
package com.pridatia.dealer.activity.manage.putup;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.gson.reflect.TypeToken;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.GoodsClassifyAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.GoodsClassify;
import com.pridatia.dealer.event.ChangeGoodsClassifyEvent;
import com.pridatia.dealer.event.GoodsClassifyEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoodsClassifyActivity extends BaseActivity {

    @BindView(R.id.view_no_data)
    LinearLayout viewNoData;
    @BindView(R.id.list_goods_classify)
    ListView listGoodsClassify;
    private GoodsClassifyAdapter adapter;
    /**
     * Group ids to pre-check, taken from the "check_index" extra. It is null when the extra is
     * absent, and that also makes commit post ChangeGoodsClassifyEvent.
     */
    private List<Integer> checkIndex;
    /**
     * The list the adapter shows and edits; its checked flags are the selection state.
     */
    private List<GoodsClassify> goodsGroup=new ArrayList<>();

    @Override
    protected int getContentViewID() {
        return R.layout.activity_goods_classify;
    }

    @Override
    protected void initSomething() {
        setBtnRightVisible(true);
        setTitle("分组");
        setTitleRight("完成");
        listGoodsClassify.setAdapter(adapter=new GoodsClassifyAdapter(this));
        checkIndex = getIntent().getIntegerArrayListExtra("check_index");

    }

    @Override
    protected void onResume() {
        super.onResume();
        getClassfies();
    }

    private void getClassfies() {
        JSONObject params=new JSONObject();
        try {
            params.put("shop_id", SPUtil.getDealerId());
            params.put("member_type",2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().getGoodsCategory(params.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<ResponseBody>() {
            @Override
            protected void return200(String data) {
                // On a reload, keep the user's current checks rather than the original preset.
                boolean reload = !goodsGroup.isEmpty();
                List<Integer> checkedIds = new ArrayList<>();
                for (GoodsClassify c : goodsGroup) {
                    if (c.isChecked()) {
                        checkedIds.add(c.getClass_id());
                    }
                }
                // Example: a first load with check_index [3, 7] pre-checks groups 3 and 7. If the
                // user then unchecks 7 and comes back from creating a group, only 3 is checked
                // again.
                List<Integer> preset = reload ? checkedIds : checkIndex;
                goodsGroup.clear();
                List<GoodsClassify> gs = JSONUtils.parseJsonArray(data, new TypeToken<ArrayList<GoodsClassify>>() {
                }.getType());
                for (GoodsClassify g:gs){
                    // Removes only the first group whose class_id is 0.
                    if (g.getClass_id()==0){
                        gs.remove(g);
                        break;
                    }
                }
                if (gs.size()==0){
                    viewNoData.setVisibility(View.VISIBLE);
                    listGoodsClassify.setVisibility(View.GONE);
                }else {
                    viewNoData.setVisibility(View.GONE);
                    listGoodsClassify.setVisibility(View.VISIBLE);
                    // Each preset id checks the first group with that id; ids with no matching
                    // group are ignored.
                    if (preset!=null && preset.size()!=0){
                        for (int j=0;j<preset.size();j++){
                            for (int i=0;i<gs.size();i++){
                                GoodsClassify g= gs.get(i);
                                if (g.getClass_id()==preset.get(j)){
                                    g.setChecked(true);
                                    gs.set(i,g);
                                    break;
                                }
                            }
                        }
                    }
                    goodsGroup.addAll(gs);
                    // goodsGroup is cleared above even when the response is empty, so a reload
                    // after an empty result falls back to the original checkIndex.
                    adapter.setGoodsClassifies(goodsGroup);
                }
            }
        });
    }

    @OnClick({R.id.btn_create_group, R.id.btn_titlebar_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_group:
                startActivity(new Intent(this,CreatGroupActivity.class));
                break;
            case R.id.btn_titlebar_right:
                commit();
                break;
        }
    }

    private void commit() {
        List<GoodsClassify> selectClassify=new ArrayList<>();
        for (GoodsClassify g:goodsGroup){
            if (g.isChecked()){
                selectClassify.add(g);
            }
        }
        // When nothing is checked, a single placeholder with class_id 0 and an empty name is sent,
        // so receivers always get a non-empty list.
        if (selectClassify.size()==0){
            GoodsClassify g=new GoodsClassify();
            g.setClass_id(0);
            g.setClass_name("");
            selectClassify.add(g);
        }
        if (checkIndex==null){
            EventBus.getDefault().post(new ChangeGoodsClassifyEvent(selectClassify));
        }else {
            EventBus.getDefault().post(new GoodsClassifyEvent(selectClassify));
        }
        finish();
    }

    @OnItemClick(R.id.list_goods_classify)
    public void onItemClick(View v, int pos) {
        GoodsClassify g=goodsGroup.get(pos);
        if (g.isChecked()){
            g.setChecked(false);
            goodsGroup.set(pos,g);
            adapter.setGoodsClassifies(goodsGroup);
        }else {
            int count=0;
            for (GoodsClassify c:goodsGroup){
                if (c.isChecked()){
                    count++;
                }
            }
            // Unchecking is always allowed; checking is refused once three groups are already
            // checked.
            if (count>=3){
                showToast("最多只能选3个");
                return;
            }
            g.setChecked(true);
            goodsGroup.set(pos,g);
            adapter.setGoodsClassifies(goodsGroup);
        }
    }
}
