/*
 * A full-width dialog anchored to the top of the screen that lets the user pick one of four
 * product filters, indexed 0 to 3. newInstance stores the currently selected index in the
 * arguments, and onCreateView binds the views with ButterKnife and highlights that index's button
 * and header label. Tapping a filter button reports its index to the listener given to
 * setOnItemClickListener and then closes the dialog. The close icon only closes it. Width, dim,
 * gravity and animation are applied in onStart, when getDialog() can supply the window.
 */
package com.pridatia.dealer.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pridatia.dealer.R;
import com.pridatia.dealer.callback.RvItemClickListener;
import com.pridatia.dealer.utils.DeviceUtil;

public class ProductCategoryDialog extends DialogFragment {

    /**
     * Bundle key under which newInstance stores the preselected index that onCreateView reads
     * back.
     */
    private static final String ARGS = "check_index";

    @BindView(R.id.btn_all)
    TextView btnAll;
    @BindView(R.id.btn_on_sale)
    TextView btnOnSale;
    @BindView(R.id.btn_sold_out)
    TextView btnSoldOut;
    @BindView(R.id.btn_in_store)
    TextView btnInStore;
    @BindView(R.id.tv_check_item)
    TextView tvCheckItem;
    /**
     * Set in onCreateView and released in onDestroyView, so the bound TextViews may only be used
     * between those two calls.
     */
    Unbinder unbinder;

    /**
     * Optional. When it is null, the filter buttons still close the dialog but report nothing.
     */
    private RvItemClickListener listener;

    public void setOnItemClickListener(RvItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * checkIndex must be 0 to 3 to highlight anything; for example, newInstance(2) highlights the
     * third button and shows its label.
     */
    public static ProductCategoryDialog newInstance(int checkIndex) {
        ProductCategoryDialog dialog = new ProductCategoryDialog();
        Bundle args = new Bundle();
        args.putInt(ARGS, checkIndex);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.NiceDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_product_category, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Without arguments, for example when the dialog is built with the plain constructor, no
        // item is highlighted and the layout's default colours and text remain.
        Bundle b = getArguments();
        if (b != null) {
            setCheckItem(b.getInt(ARGS));
        }
        return v;
    }

    /**
     * Gives the chosen button the highlight colour and the other three the normal colour, then
     * sets the header label for that position. A pos outside 0 to 3 matches no case and changes
     * nothing.
     */
    private void setCheckItem(int pos) {
        switch (pos) {
            case 0:
                btnAll.setTextColor(Color.parseColor("#ff8e00"));
                btnOnSale.setTextColor(Color.parseColor("#333333"));
                btnSoldOut.setTextColor(Color.parseColor("#333333"));
                btnInStore.setTextColor(Color.parseColor("#333333"));
                tvCheckItem.setText("全部商品");
                break;
            case 1:
                btnOnSale.setTextColor(Color.parseColor("#ff8e00"));
                btnAll.setTextColor(Color.parseColor("#333333"));
                btnSoldOut.setTextColor(Color.parseColor("#333333"));
                btnInStore.setTextColor(Color.parseColor("#333333"));
                tvCheckItem.setText("出售中");
                break;
            case 2:
                btnSoldOut.setTextColor(Color.parseColor("#ff8e00"));
                btnAll.setTextColor(Color.parseColor("#333333"));
                btnOnSale.setTextColor(Color.parseColor("#333333"));
                btnInStore.setTextColor(Color.parseColor("#333333"));
                tvCheckItem.setText("已售罄");
                break;
            case 3:
                btnInStore.setTextColor(Color.parseColor("#ff8e00"));
                btnAll.setTextColor(Color.parseColor("#333333"));
                btnOnSale.setTextColor(Color.parseColor("#333333"));
                btnSoldOut.setTextColor(Color.parseColor("#333333"));
                tvCheckItem.setText("仓库中");
                break;
        }
    }

    @OnClick({R.id.btn_all, R.id.btn_on_sale, R.id.btn_sold_out, R.id.btn_in_store, R.id.iv_close})
    public void onClick(View view) {
        // The indices sent here match the ones setCheckItem uses, so passing a received index back
        // to newInstance reopens the dialog with that same item highlighted.
        switch (view.getId()) {
            case R.id.btn_all:
                if (listener != null) {
                    listener.onItemClick(0);
                }
                break;
            case R.id.btn_on_sale:
                if (listener != null) {
                    listener.onItemClick(1);
                }
                break;
            case R.id.btn_sold_out:
                if (listener != null) {
                    listener.onItemClick(2);
                }
                break;
            case R.id.btn_in_store:
                if (listener != null) {
                    listener.onItemClick(3);
                }
                break;
        }
        // Runs for every bound view, including iv_close, which has no case above and therefore
        // only closes the dialog.
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        initParams();
    }


    /**
     * Stretches the window to the screen width reported by DeviceUtil, pins it to the top, dims
     * the content behind it by half and sets its enter/exit animation. Nothing is changed if the
     * window is null.
     */
    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.5f;
            lp.gravity = Gravity.TOP;
            int animStyle = R.style.DefaultAnimation;
            lp.width = DeviceUtil.getScreenWidth();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setWindowAnimations(animStyle);
            window.setAttributes(lp);
        }
        setCancelable(true);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings so the fields stop referring to views from the destroyed
        // hierarchy.
        unbinder.unbind();
    }
}
