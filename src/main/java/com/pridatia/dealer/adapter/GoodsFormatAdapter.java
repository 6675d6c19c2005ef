/*
 * Backs a ListView of goods specifications; each row shows the spec name, a button that drops the
 * spec, and a TagFlowLayout of its attribute values ending in an add tag. Selections are kept in
 * selectSpecs, which maps a spec id to the selected tag positions in that spec's list. Callers can
 * preload that map with setSelectSpecs and read it back with getSelectSpecs. Dropping a spec
 * changes only the local list and map and raises isSpecDelete. Adding or deleting an attribute
 * value goes to the server first.
 */
package com.pridatia.dealer.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.manage.putup.GoodsFormatActivity;
import com.pridatia.dealer.bean.GoodsSpec;
import com.pridatia.dealer.callback.OnDialogListener;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.DialogUtils;
import com.pridatia.dealer.utils.SPUtil;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoodsFormatAdapter extends BaseAdapter {

    private List<GoodsSpec> goodsSpecs;
    /**
     * A single shared sentinel appended to every spec's item list and shown as the add tag.
     * Because it is one instance, contains() finds it again on later binds.
     */
    private GoodsSpec.SpecItemBean itemBean;


    private GoodsFormatActivity context;

    /**
     * Keys are spec ids and values are tag positions. A spec with nothing selected has no key.
     */
    private HashMap<Integer, Set<Integer>> selectSpecs;

    /**
     * Set once a spec is dropped from the list, and never cleared in this adapter.
     */
    private boolean isSpecDelete;
    public boolean isSpecDelete() {
        return isSpecDelete;
    }

    public GoodsFormatAdapter(GoodsFormatActivity context) {
        this.context = context;
        itemBean = new GoodsSpec.SpecItemBean("添加属性");
        selectSpecs = new HashMap<Integer, Set<Integer>>();

    }

    public void setGoodsSpecs(List<GoodsSpec> goodsSpecs) {
        this.goodsSpecs = goodsSpecs;
        notifyDataSetChanged();
    }

    //已经选好的规格
    public void setSelectSpecs(List<GoodsSpec> goodsSpecs, HashMap<Integer, Set<Integer>> selectSpecs) {
        // Replaces both fields together. The map is used as given, so later selection changes made
        // in the rows write into the caller's map.
        this.goodsSpecs = goodsSpecs;
        this.selectSpecs = selectSpecs;
        notifyDataSetChanged();

    }

    public HashMap<Integer, Set<Integer>> getSelectSpecs() {
        return selectSpecs;
    }


    @Override
    public int getCount() {
        return goodsSpecs == null ? 0 : goodsSpecs.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A single holder field shared by all rows and reassigned on each getView call. The listeners
     * below use captured locals rather than this field.
     */
    private ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_goods_format, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GoodsSpec goodsSpec = goodsSpecs.get(position);
        holder.txFormat.setText(goodsSpec.getName());
        //删除规格
        holder.llCancleFormat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new DialogUtils().CancleGroupDialog(context, new OnDialogListener() {
                    @Override
                    public void onCommit(String content) {


                        // The spec's selection is dropped before the spec itself, because after
                        // goodsSpecs.remove the same index refers to the next spec.
                        selectSpecs.remove(goodsSpecs.get(position).getSpec_id());
                        goodsSpecs.remove(position);
                        notifyDataSetChanged();

                        isSpecDelete=true;
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });


        // Appends the add sentinel only if it is missing, so rebinding the same spec does not
        // stack up add tags.
        if (!goodsSpec.getSpec_item().contains(itemBean)) {
            goodsSpec.getSpec_item().add(itemBean);
        }

        holder.idFlowlayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

                // An empty set removes the key instead of being stored, which keeps the map
                // limited to specs that have a selection.
                if (selectPosSet.size() > 0) {
                    selectSpecs.put(goodsSpec.getSpec_id(), selectPosSet);
                } else {
                    selectSpecs.remove(goodsSpec.getSpec_id());
                }

            }
        });

        final List<GoodsSpec.SpecItemBean> items = goodsSpec.getSpec_item();
        final TagAdapter<GoodsSpec.SpecItemBean> adapter = new TagAdapter<GoodsSpec.SpecItemBean>(items) {

            @Override
            public View getView(FlowLayout parent, final int position1, final GoodsSpec.SpecItemBean bean) {

                View view = LayoutInflater.from(context).inflate(R.layout.item_flowlayout, null);
                TextView tv = (TextView) view.findViewById(R.id.tv_tag);
                View delete = view.findViewById(R.id.btn_delete);

                final GoodsSpec.SpecItemBean itemBean = items.get(position1);
                tv.setText(itemBean.getItem_name());


                // The last tag is the add sentinel: it has no delete button and opens the
                // add-attribute dialog instead. For example, two values plus the sentinel give
                // positions 0 and 1 with delete buttons, and position 2 as the add tag.
                if (position1 == items.size() - 1) {
                    delete.setVisibility(View.GONE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            new DialogUtils().AddAttributeDialog(context, new OnDialogListener() {
                                @Override
                                public void onCommit(String content) {
                                    // Whitespace-only input is rejected with a toast. Otherwise
                                    // the trimmed text is sent.
                                    if (content.trim().isEmpty()) {
                                        context.showToast("属性名称不能为空");
                                    } else {
                                        addAttribute(goodsSpec.getSpec_id(), content.trim());
                                    }

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });
                } else {
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Passes both the row position and the tag position, so that once the
                            // server confirms, deleteItem can find the spec and the value to drop
                            // locally.
                            deleteItemDialog(position, position1, itemBean.getItem_id());

                        }
                    });
                }

                return view;
            }
        };
        holder.idFlowlayout.setAdapter(adapter);
        // The stored positions are applied to the freshly built tag adapter, so a redrawn row
        // shows its earlier selection.
        if (selectSpecs.containsKey(goodsSpec.getSpec_id())) {
            adapter.setSelectedList(selectSpecs.get(goodsSpec.getSpec_id()));
        }

        return convertView;
    }

    /**
     * Asks for confirmation. Only the positive button goes on to deleteItem; cancel does nothing.
     */
    private void deleteItemDialog(final int position, final int position1, final int item_id) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle("提示");
        dialog.setMessage("是否删除规格属性?");
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                deleteItem(position, position1, item_id);
            }
        });

        dialog.show();
    }

    private void deleteItem(final int position, final int position1, int item_id) {

        // The request body is JSON text carrying the dealer id as shop_id, member_type 2, the
        // value id and the activity's goods id. A JSONException is only printed, and the request
        // still goes out with whatever fields were set.
        JSONObject j = new JSONObject();
        try {
            j.put("shop_id", SPUtil.getDealerId());
            j.put("member_type", 2);
            j.put("item_id", item_id);
            j.put("goods_id", context.getGoodsId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        context.showLoadingDialog();
        // Runs the request on the io scheduler and delivers results on the main thread, so
        // return200 can touch the adapter and views directly.
        RetrofitRequest.getService()
                .delSpecVal(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Objects.requireNonNull(context).new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        context.showToast("删除属性成功");
                        // The whole selection for this spec is cleared, not just the deleted
                        // value, because removing a value shifts the positions of the values after
                        // it.
                        int id = goodsSpecs.get(position).getSpec_id();
                        if (selectSpecs.containsKey(id)) {
                            selectSpecs.remove(id);
                        }

                        GoodsSpec g = goodsSpecs.get(position);
                        // Removes by index, so position1 must still point at the same value in the
                        // spec's list when the reply arrives.
                        g.getSpec_item().remove(position1);
                        goodsSpecs.set(position, g);

                        notifyDataSetChanged();
                    }
                });

    }

    /**
     * Saves a new value under the given spec id. On return200 it only calls context.addAttr() and
     * does not change goodsSpecs itself.
     */
    private void addAttribute(int spec_id, String content) {

        JSONObject j = new JSONObject();
        try {

            j.put("shop_id", SPUtil.getDealerId());
            j.put("member_type", 2);
            j.put("item_name", content);
            j.put("spec_id", spec_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        context.showLoadingDialog();
        RetrofitRequest.getService()
                .saveSpecItem(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Objects.requireNonNull(context).new MySubscriber<ResponseBody>() {

                    @Override
                    protected void return200(String data) {

                        context.addAttr();
                    }
                });
    }

    /**
     * Its three fields are filled by ButterKnife.bind, which looks the views up by the ids given
     * in the annotations.
     */
    static class ViewHolder {
        @BindView(R.id.tx_format)
        TextView txFormat;
        @BindView(R.id.ll_cancle_format)
        LinearLayout llCancleFormat;
        @BindView(R.id.id_flowlayout)
        TagFlowLayout idFlowlayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
