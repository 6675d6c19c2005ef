/*
 * Lets the user pick a category from a tree that is loaded once from categoryIndex and kept as the
 * raw JSON array arr. Only one level is shown at a time. checkIds holds the ids of the branches
 * entered so far, and both drilling in and going back rebuild the visible level by walking findSub
 * from arr along that path. OrganizingData then refills allCategory and the adapter. A text
 * watcher filters the current level into searchCategory. A pick posts a SelectProjectEvent and
 * closes the screen; in business mode any row counts as a pick, otherwise only rows without
 * children.
 */
package com.pridatia.dealer.activity.manage.putup;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.GoodsCategoryAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.FirstCategory;
import com.pridatia.dealer.event.SelectProjectEvent;
import com.pridatia.dealer.http.RetrofitRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoodsCategoryActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.et_search_category)
    EditText etSearchCategory;
    @BindView(R.id.lv_cotegory)
    ListView lvCotegory;
    private GoodsCategoryAdapter goodsCategoryAdapter;
    /**
     * True when opened with "is_business"; rows of the first level are then picked directly and no
     * drill-down happens.
     */
    private boolean isBusiness;
    /**
     * Path of cate_ids from the root to the level on screen; an empty list means the top level.
     */
    private List<Integer> checkIds = new ArrayList<>();
    /**
     * Root of the whole tree as returned by the server. It is never replaced by a sub-level, so
     * every path walk starts here.
     */
    private JSONArray arr;
    private ArrayList<FirstCategory> allCategory;
    /**
     * Rows of the current level whose names match the search text; empty when no search is active.
     */
    private ArrayList<FirstCategory> searchCategory;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_goods_category;
    }

    @Override
    protected void initSomething() {
        btnLeft.setOnClickListener(null);
        allCategory = new ArrayList<>();
        searchCategory = new ArrayList<>();
        initData();
        etSearchCategory.addTextChangedListener(this);
        // The title-bar back button goes through onClick to back(), so it climbs one level instead
        // of closing the screen.
        btnLeft.setOnClickListener(this);
    }

    private void initData() {
        setTitleBarViewVisible(true);
        isBusiness = getIntent().getBooleanExtra("is_business", false);
        setTitle(isBusiness ? "主营类目" : "商品类目");
        goodsCategoryAdapter = new GoodsCategoryAdapter(this, isBusiness);
        lvCotegory.setAdapter(goodsCategoryAdapter);
        getCategory();
    }

    private void getCategory() {
        showLoadingDialog();
        RetrofitRequest.getService().categoryIndex().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // Expects the category list under "data". IO and JSON errors are only logged,
                    // which leaves the list empty.
                    JSONObject j = new JSONObject(responseBody.string());
                    arr = j.getJSONArray("data");
                    OrganizingData(arr);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Flattens one level of the tree into FirstCategory rows. Children are not copied, only
     * whether they exist; they are looked up again from arr when a row is entered.
     */
    private void OrganizingData(JSONArray arr) throws JSONException {
        allCategory.clear();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject jf = arr.getJSONObject(i);
            FirstCategory firstCategory = new FirstCategory();
            firstCategory.setCate_id(jf.getInt("cate_id"));
            firstCategory.setCate_name(jf.getString("cate_name"));
            firstCategory.setLevel(jf.getInt("level"));
            firstCategory.setPid(jf.getInt("pid"));
            firstCategory.setSort_order(jf.getInt("sort_order"));
            firstCategory.setStatus(jf.getInt("status"));
            firstCategory.setType(jf.getInt("type"));
            // isNull is true both for a missing "sub" key and for an explicit null, so either case
            // marks the row as a leaf.
            firstCategory.setHasSub(jf.isNull("sub")?false:true);
            allCategory.add(firstCategory);
        }
        goodsCategoryAdapter.setDatas(allCategory);
    }

    /**
     * Searches only the direct entries of the given array and returns null when no entry has that
     * cate_id.
     */
    private JSONArray findSub(JSONArray arr, int id) throws JSONException {
        for (int i = 0; i < arr.length(); i++) {
            JSONObject json = arr.getJSONObject(i);
            if (id == json.getInt("cate_id")) return json.getJSONArray("sub");
        }
        return null;
    }

    @OnItemClick(R.id.lv_cotegory)
    public void onItemClick(View view, int pos) {
        FirstCategory f;
        // While a search has matches, list positions refer to the filtered rows, so the row must
        // come from searchCategory.
        if (searchCategory.size()==0){
            f= allCategory.get(pos);
        }else {
            f= searchCategory.get(pos);
        }
        if (isBusiness) {
            EventBus.getDefault().post(new SelectProjectEvent(f.getCate_name(), f.getCate_id()));
            finish();
        } else {
            // The id is pushed before the leaf check; for a leaf this has no effect because the
            // screen finishes right after.
            checkIds.add(f.getCate_id());
            if (f.isHasSub()) {
                try {
                    JSONArray arr1 = arr;
                    // Rebuilds from the root along the whole path. With checkIds [5, 12] it takes
                    // the sub of 5 in arr, then the sub of 12 within that.
                    for (int j = 0; j < checkIds.size(); j++) {
                        arr1 = findSub(arr1, checkIds.get(j));
                    }
                    OrganizingData(arr1);
                    searchCategory.clear();
                    // Clearing the text runs afterTextChanged, which resets the adapter to the new
                    // level's allCategory.
                    etSearchCategory.setText("");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                EventBus.getDefault().post(new SelectProjectEvent(f.getCate_name(), f.getCate_id()));
                finish();
            }
        }

    }

    @OnClick({R.id.ll_search, R.id.btn_titlebar_left, R.id.et_search_category})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
            case R.id.et_search_category:
                setSearchView();
                break;
            case R.id.btn_titlebar_left:
                back();
                break;
        }
    }

    private void setSearchView() {
        llSearch.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 24;
        etSearchCategory .setLayoutParams(params);
        etSearchCategory .setCursorVisible(true);
        etSearchCategory .setTextColor(Color.parseColor("#333333"));
        etSearchCategory .setFocusable(true);
        etSearchCategory .setFocusableInTouchMode(true);
        etSearchCategory .requestFocus();
        InputMethodManager inputManager = (InputMethodManager) etSearchCategory .getContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etSearchCategory , 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key also calls back(), so it climbs a level before it can close the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    private void back() {
        if (checkIds.size() == 0) {
            finish();
        } else {
            // Pops the current level and walks the shorter path again. When the path becomes empty
            // the loop does nothing, and the top level from arr is shown again.
            checkIds.remove(checkIds.size() - 1);
            try {
                JSONArray arr1 = arr;
                for (int j = 0; j < checkIds.size(); j++) {
                    arr1 = findSub(arr1, checkIds.get(j));
                }
                OrganizingData(arr1);
                searchCategory.clear();
                etSearchCategory.setText("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Matching is a case-sensitive substring test against allCategory, so it covers only the
        // level currently shown.
        if (s.toString().isEmpty()){
            searchCategory.clear();
            goodsCategoryAdapter.setDatas(allCategory);
        }else {
            searchCategory.clear();
            for (FirstCategory cate:allCategory) {
                if (cate.getCate_name().contains(s.toString())){
                    searchCategory.add(cate);
                }
            }
            goodsCategoryAdapter.setDatas(searchCategory);
        }
    }
}
