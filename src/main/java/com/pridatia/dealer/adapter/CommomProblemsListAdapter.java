/*
 * Binds question rows, with each answer hidden at first; a click on a row flips the visibility of
 * that row's answer.
 */
package com.pridatia.dealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.bean.CommomProblemModel;

import java.util.List;

/**
 * The common questions; a tap on a question shows or hides its answer.
 */
public class CommomProblemsListAdapter extends BaseAdapter {
    private Context context;
    private List<CommomProblemModel> datas;


    public CommomProblemsListAdapter(Context context, List<CommomProblemModel> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setData(List<CommomProblemModel> datas) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_common_problem, parent, false);
        }
        CommomProblemModel item = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_problem_title)).setText(item.getTitle());
        final TextView answer = (TextView) convertView.findViewById(R.id.tv_problem_content);
        answer.setText(item.getContent());
        // Every bind resets the answer to hidden, so an expanded answer collapses when its row is
        // rebound while scrolling or after setData.
        answer.setVisibility(View.GONE);
        // The listener captures this row's answer view and replaces any listener left on a
        // recycled view, so a click never toggles another question's answer.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.setVisibility(answer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        return convertView;
    }
}
