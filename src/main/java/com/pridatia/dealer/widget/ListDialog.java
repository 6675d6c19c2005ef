/*
 * Bottom-sheet wheel picker over a list of strings, built on LoopView; the confirm button reports
 * the selected index through RvItemClickListener. The items are copied into the dialog's own list
 * at construction, the wheel is built in onCreate, and show(int) opens it at a chosen row. The
 * selected index lives in type, which the wheel callback, show(int) and the confirm handler all
 * share.
 */
package com.pridatia.dealer.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pridatia.dealer.R;
import com.pridatia.dealer.callback.RvItemClickListener;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;

public class ListDialog extends Dialog implements View.OnClickListener {

    private RvItemClickListener picker;
    private LoopView loopView;
    private int type = 0;
    private ArrayList<String> items = new ArrayList<>();

    public ListDialog(Context context, ArrayList<String> items) {
        super(context, R.style.ActionSheetDialogStyle);
        // Copied, so later changes to the caller's list do not reach the wheel; a null argument
        // makes addAll throw here.
        this.items.addAll(items);
    }

    public void setOnPickerListener(RvItemClickListener listener) {
        this.picker = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pick_agent_level);
        setupDialog();
        initViewListener();
    }

    private void initViewListener() {
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_positive).setOnClickListener(this);
    }

    private void setupDialog() {
        loopView = (LoopView) findViewById(R.id.picker_view);
        loopView.setItems(items);
        loopView.setTextSize(17);
        loopView.setNotLoop();
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // type starts at 0 and changes through this callback or the start position in
                // show(int). Confirming reports whatever index it last received.
                type = index;
            }
        });
    }

    /**
     * super.show() comes first because loopView is only assigned in onCreate, which the first show
     * runs; calling setCurrentPosition before it would hit a null loopView.
     */
    public void show(int pos) {
        super.show();
        // Full width, wrap height, bottom gravity and zero decor padding make the sheet span the
        // screen edge to edge along the bottom.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
        loopView.setCurrentPosition(pos);
        // type follows pos only when pos is a valid index. With three items, show(1) sets type to
        // 1, while show(5) leaves type as it was.
        if (pos >= 0 && pos < items.size()) {
            type = pos;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_positive:
                // Without a picker listener, confirm does nothing and the sheet stays open; cancel
                // closes it in every case.
                if (picker != null) {
                    picker.onItemClick(type);
                    dismiss();
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}
