/*
 * Binds address rows and wires three actions on each row. Set-default and delete both send a JSON
 * body of member id and address id through change, which shows the loading dialog, runs the call
 * on a new thread and, on a 200 result, shows a toast and posts RefreashAdapterEvent so that the
 * owning screen reloads. Edit opens EditAddressActivity with the address in the intent. The
 * adapter never changes the list itself; setData replaces it.
 */
package com.pridatia.dealer.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.mine.EditAddressActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.AddressListModel;
import com.pridatia.dealer.event.RefreashAdapterEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import okhttp3.ResponseBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The member's shipping addresses, each with set-default, edit and delete; after a change the
 * address screen reloads the list.
 */
public class AddressAdapter extends BaseAdapter {
    private BaseActivity context;
    /**
     * May be null; getCount treats null as an empty list.
     */
    private List<AddressListModel> datas;

    public AddressAdapter(BaseActivity context, List<AddressListModel> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setData(List<AddressListModel> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is passed in; text and listeners are
            // set again on every bind, so a recycled row acts on its current address.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_address, parent, false);
        }
        final AddressListModel address = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_address_name)).setText(address.getConsignee() + "  " + address.getPhone());
        ((TextView) convertView.findViewById(R.id.tv_address_detail)).setText(address.getR_province() + address.getR_city() + address.getR_area() + address.getAddress());
        ((ImageView) convertView.findViewById(R.id.img_address_default)).setImageResource(address.getIs_default() == 1 ? R.drawable.icon_select : R.drawable.no_group_select);
        convertView.findViewById(R.id.ll_address_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is only built here; it is sent when change subscribes to it.
                change(RetrofitRequest.getService().defaultAddress(params(address)), "已设为默认地址");
            }
        });
        convertView.findViewById(R.id.tv_address_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "is_edit" true, together with the address object, goes to the edit screen; the
                // object travels as an intent extra.
                context.startActivity(new Intent(context, EditAddressActivity.class).putExtra("is_edit", true).putExtra("AddressListModel", address));
            }
        });
        convertView.findViewById(R.id.tv_address_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change(RetrofitRequest.getService().deleteAddress(params(address)), "地址已删除");
            }
        });
        return convertView;
    }

    /**
     * Builds a body such as {"member_id": ..., "id": ...} as a string; a JSONException is only
     * printed, and whatever was put so far is returned.
     */
    private String params(AddressListModel address) {
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
            j.put("id", address.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j.toString();
    }

    private void change(Observable<ResponseBody> request, final String done) {
        context.showLoadingDialog();
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(context.new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        context.showToast(done);
                        // The list is reloaded through this event rather than by editing datas in
                        // place.
                        EventBus.getDefault().post(new RefreashAdapterEvent());
                    }
                });
    }
}
