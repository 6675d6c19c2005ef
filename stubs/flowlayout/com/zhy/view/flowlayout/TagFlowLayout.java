/*
 * Stand-in for the zhy flow layout (not served): tags from an adapter laid out in rows that wrap,
 * tapped tags toggle their selection.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Each adapter view sits in a FrameLayout whose click toggles that position. The layout keeps its
 * own selection set, which the adapter's setSelectedList reaches through the layout field that
 * setAdapter fills. Positions index the wrappers directly.
 */
public class TagFlowLayout extends FlowLayout {
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter adapter;
    private OnTagClickListener tagClickListener;
    private OnSelectListener selectListener;
    private final Set<Integer> selected = new HashSet<>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            FrameLayout wrapper = new FrameLayout(getContext());
            wrapper.addView(tag);
            wrapper.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position);
                    if (tagClickListener != null) {
                        tagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(wrapper);
        }
        showSelection(adapter.getPreSelected());
    }

    void showSelection(Set<Integer> positions) {
        selected.clear();
        selected.addAll(positions);
        for (int i = 0; i < getChildCount(); i++) {
            View tag = ((FrameLayout) getChildAt(i)).getChildAt(0);
            tag.setSelected(selected.contains(i));
        }
    }

    private void toggle(int position) {
        if (!selected.remove(position)) {
            selected.add(position);
        }
        ((FrameLayout) getChildAt(position)).getChildAt(0).setSelected(selected.contains(position));
        if (selectListener != null) {
            selectListener.onSelected(new HashSet<>(selected));
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }
}
