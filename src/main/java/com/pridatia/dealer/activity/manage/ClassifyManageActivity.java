/*
 * Shows the dealer's goods groups in a list loaded from the server, and lets the user create,
 * open, reorder and batch-delete groups. The title-bar button toggles an edit mode. In edit mode,
 * taps toggle checkboxes and long-press drags reorder goodsGroup in place. Leaving edit mode after
 * a drag posts the new order. goodsGroup holds the loaded groups and selGoodsGroup holds the
 * checked ones; both are rebuilt on each load, delete and tap. Successful deletes and sorts post a
 * RefreshClassifyEvent, and coming back from the create screen with result 1234 reloads the list.
 */
package com.pridatia.dealer.activity.manage;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.manage.putup.CreatGroupActivity;
import com.pridatia.dealer.adapter.GoodsClassAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.GoodsClassify;
import com.pridatia.dealer.callback.RvItemClickListener;
import com.pridatia.dealer.event.RefreshClassifyEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.widget.DeleteDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassifyManageActivity extends BaseActivity implements RvItemClickListener {

    @BindView(R.id.ll_add_classify)
    LinearLayout llAddClassify;
    @BindView(R.id.img_sel_status)
    ImageView imgSelStatus;
    @BindView(R.id.ll_edit_classify)
    LinearLayout llEditClassify;
    @BindView(R.id.list_goods_classify)
    RecyclerView listGoodsClassify;
    @BindView(R.id.view_no_data)
    LinearLayout viewNoData;
    private GoodsClassAdapter rvAdapter;
    /**
     * True while in edit mode. It decides whether a tap toggles a checkbox or opens the editor,
     * and whether rows can be dragged.
     */
    private boolean isEdit;
    private List<GoodsClassify> goodsGroup = new ArrayList<>();
    /**
     * Holds the same GoodsClassify instances as goodsGroup that are currently checked; deleteAll
     * sends their ids and then removes them from goodsGroup.
     */
    private List<GoodsClassify> selGoodsGroup = new ArrayList<>();
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Set by onMove and cleared only after saveSort succeeds, so a failed save is retried the next
     * time edit mode is left.
     */
    private boolean isSort;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_classify_manage;
    }

    @Override
    protected void initSomething() {
        setTitle("分组管理");
        setTitleRight("编辑");
        setupRv();
    }

    private void setupRv() {
        listGoodsClassify.setLayoutManager(new LinearLayoutManager(this));
        listGoodsClassify.setAdapter(rvAdapter = new GoodsClassAdapter(this));
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(listGoodsClassify);
        rvAdapter.setOnItemClickListener(this);
        getClassify();
    }

    @OnClick({R.id.btn_create_group, R.id.btn_check_all, R.id.btn_delete_all, R.id.btn_titlebar_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_create_group:
                startActivityForResult(new Intent(this, CreatGroupActivity.class), 1234);
                break;
            case R.id.btn_titlebar_right:
                isEdit = !isEdit;
                setEditStatus();
                // The order is saved only when leaving edit mode, and only if a drag happened
                // since the last successful save.
                if (!isEdit && isSort) {
                    saveSort();
                }
                break;
            case R.id.btn_check_all:
                checkAll();
                break;
            case R.id.btn_delete_all:
                // An empty selection shows a toast instead of the confirm dialog, so no request is
                // sent with an empty class_ids array.
                if (selGoodsGroup.size() == 0) {
                    showToast("请选择要删除的分组");
                } else {
                    deleteAllDialog();
                }
                break;
        }
    }

    private void checkAll() {
        // Toggles between all and none. With 3 groups and 3 selected, all are unchecked; with 2 of
        // 3 selected, all 3 are checked and added. With no groups, 0 == 0 counts as all selected,
        // so the icon goes to the unselected state.
        boolean isCheckAll = selGoodsGroup.size() == goodsGroup.size();
        selGoodsGroup.clear();
        for (GoodsClassify g : goodsGroup) {
            if (isCheckAll) {
                g.setChecked(false);
            } else {
                g.setChecked(true);
                selGoodsGroup.add(g);
            }
        }
        imgSelStatus.setImageResource(isCheckAll ? R.drawable.icon_select_normal : R.drawable.icon_select);
        rvAdapter.notifyDataSetChanged();
    }

    private void deleteAllDialog() {
        DeleteDialog deleteDialog = new DeleteDialog(this);
        deleteDialog.show();
        deleteDialog.setMsg("确认删除选中的分组?");
        deleteDialog.setOnButtonClickListener(new RvItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                deleteAll();
            }
        });
    }

    /**
     * Sends the checked ids in one batch request. On success it removes them locally instead of
     * reloading from the server.
     */
    private void deleteAll() {
        JSONObject j = new JSONObject();
        JSONArray arr = new JSONArray();
        try {
            j.put("shop_id", SPUtil.getDealerId());
            j.put("member_type", 2);
            for (GoodsClassify g : selGoodsGroup) {
                arr.put(g.getClass_id());
            }
            j.put("class_ids", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().batchDelClass(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        showToast("删除成功");
                        goodsGroup.removeAll(selGoodsGroup);
                        selGoodsGroup.clear();
                        rvAdapter.notifyDataSetChanged();
                        // Lets other screens subscribed to this event refresh their group data.
                        EventBus.getDefault().post(new RefreshClassifyEvent());
                        // Swaps in the no-data view once the last group is deleted.
                        if (goodsGroup.size() == 0) {
                            viewNoData.setVisibility(View.VISIBLE);
                            listGoodsClassify.setVisibility(View.GONE);
                        } else {
                            viewNoData.setVisibility(View.GONE);
                            listGoodsClassify.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * The bottom bar switches between the create button and the check-all/delete bar, and the
     * adapter is told to show or hide checkboxes.
     */
    private void setEditStatus() {
        llAddClassify.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        llEditClassify.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        setTitleRight(isEdit ? "完成" : "编辑");
        rvAdapter.setEdit(isEdit);
    }

    /**
     * Loads all groups for the current dealer. It is called on setup and after the create/edit
     * screen returns result 1234.
     */
    private void getClassify() {
        final JSONObject params = new JSONObject();
        try {
            params.put("shop_id", SPUtil.getDealerId());
            params.put("member_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().getGoodsCategory(params.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        // Both lists and the check-all icon are reset, so checks from before the
                        // reload do not carry over.
                        goodsGroup.clear();
                        selGoodsGroup.clear();
                        imgSelStatus.setImageResource(R.drawable.icon_select_normal);
                        List<GoodsClassify> gs = JSONUtils.parseJsonArray(data, new TypeToken<ArrayList<GoodsClassify>>() {
                        }.getType());
                        // The entry with class_id 0 is not shown in the list
                        for (GoodsClassify g : gs) {
                            // Only the first entry with class_id 0 is dropped. The break also ends
                            // the for-each right after the removal, so the iterator is never
                            // advanced over the changed list.
                            if (g.getClass_id() == 0) {
                                gs.remove(g);
                                break;
                            }
                        }

                        // Only a non-empty result is handed to the adapter; an empty one only
                        // switches to the no-data view.
                        if (gs.size() == 0) {
                            viewNoData.setVisibility(View.VISIBLE);
                            listGoodsClassify.setVisibility(View.GONE);
                        } else {
                            viewNoData.setVisibility(View.GONE);
                            listGoodsClassify.setVisibility(View.VISIBLE);
                            goodsGroup.addAll(gs);
                            rvAdapter.setGoodsClassifies(goodsGroup);
                        }
                    }
                });
    }

    /**
     * Sends each group's current list index as its sort_order. After dragging the third group to
     * the top, it gets sort_order 0 and the former first gets 1.
     */
    private void saveSort() {
        JSONObject j = new JSONObject();
        try {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < goodsGroup.size(); i++) {
                GoodsClassify g = goodsGroup.get(i);
                JSONObject js = new JSONObject();
                js.put("class_id", g.getClass_id());
                js.put("sort_order", i);
                arr.put(js);
            }
            j.put("classSort", arr);
            j.put("shop_id", SPUtil.getDealerId());
            j.put("member_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService().saveClassifySort(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        showToast("已重新排序");
                        // Cleared only on success, so a failed save leaves the flag set.
                        isSort = false;
                        EventBus.getDefault().post(new RefreshClassifyEvent());
                    }
                });
    }

    /**
     * pos is used as an index into goodsGroup, so the adapter's order must match this list, which
     * onMove keeps in step.
     */
    @Override
    public void onItemClick(int pos) {
        GoodsClassify g = goodsGroup.get(pos);
        if (isEdit) {
            g.setChecked(!g.isChecked());
            rvAdapter.notifyItemChanged(pos);
            // The selection is rebuilt from the checked flags after each toggle rather than
            // updated incrementally.
            selGoodsGroup.clear();
            for (GoodsClassify classify : goodsGroup) {
                if (classify.isChecked()) {
                    selGoodsGroup.add(classify);
                }
            }
            // The check-all icon is on only when every group is checked.
            imgSelStatus.setImageResource(selGoodsGroup.size() == goodsGroup.size() ? R.drawable.icon_select : R.drawable.icon_select_normal);
        } else {
            // Outside edit mode, a tap opens the editor with the tapped group. It uses the same
            // request code as create, so saving there also reloads this list.
            startActivityForResult(new Intent(this, CreatGroupActivity.class)
                    .putExtra("goods_classify", g), 1234);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 1234; any other result, such as a back
        // press without saving, leaves the list as is.
        if (requestCode == 1234 && resultCode == 1234) {
            getClassify();
        }
    }

    /**
     * With zero swipe flags only dragging is enabled. ItemTouchHelper starts a drag on long press
     * by default.
     */
    private ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

        // Items can only be dragged while in edit mode
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final int movementFlags;
            if (!isEdit) {
                movementFlags = makeFlag(0, 0);
            } else {
                final int dragFlags;
                final int swipeFlags;
                // The grid branch allows sideways moves too. setupRv installs a
                // LinearLayoutManager, so here only up and down apply.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    swipeFlags = 0;
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    swipeFlags = 0;
                }
                movementFlags = makeMovementFlags(dragFlags, swipeFlags);
            }
            return movementFlags;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            final int fromPosition = viewHolder.getAdapterPosition();
            final int toPosition = target.getAdapterPosition();
            // Adjacent swaps shift the items between the two positions by one. Moving from 1 to 3
            // swaps (1,2) and then (2,3): the dragged item lands at 3, and the old items 2 and 3
            // move to 1 and 2.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(goodsGroup, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(goodsGroup, i, i - 1);
                }
            }
            isSort = true;
            // notifyItemMoved animates a single move, which matches the shifted list order
            // produced by the swaps above.
            rvAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

            // Any non-idle state, here only a drag, highlights the row and vibrates once. The
            // pattern is no delay, then 100 ms, and -1 means no repeat.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(new long[]{0, 100}, -1);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Runs when the drag ends and puts back the white background that was replaced by the
            // highlight.
            viewHolder.itemView.setBackgroundColor(Color.WHITE);
        }
    };
}
