/*
 * Lists message beans in a scrolling list, with a red dot, two time texts, a title and an
 * HTML-formatted message per row. The list stays empty until setData supplies beans and the
 * isOrdernews flag. Rows reuse a ViewHolder kept in the row's tag. Tapping a row opens
 * NewsDetailActivity for a result with request code 20, passing the message id and the flag.
 */
package com.pridatia.dealer.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.mine.NewsDetailActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.NewsModel;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
    private BaseActivity context;
    private List<NewsModel.DataBean> datas;
    private boolean isOrdernews;

    public NewsAdapter(BaseActivity context) {
        this.context = context;
    }

    /**
     * Both the list and the flag apply to every row, including rows already on screen.
     */
    public void setData(List<NewsModel.DataBean> datas, boolean isOrdernews) {
        this.datas = datas;
        this.isOrdernews = isOrdernews;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before the first setData the list is null, so the count is 0 and getView is not asked
        // for rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_newslist, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NewsModel.DataBean data = datas.get(position);

        int status = data.getStatus();
        // The dot shows only for status 0; INVISIBLE rather than GONE keeps the row layout
        // unchanged for other statuses.
        holder.imgRedDot.setVisibility(status == 0 ? View.VISIBLE : View.INVISIBLE);
        // The same add_time feeds two different NumUtil formats.
        holder.tvSystemTime.setText(NumUtil.getStrTime(data.getAdd_time()));
        holder.tvSystemNewsTime.setText(NumUtil.getStrTime2Hours(data.getAdd_time()));
        holder.tvSystemNewsTitle.setText(data.getTitle());
        // The message text is parsed as HTML, so its tags become styling instead of showing as raw
        // text.
        holder.tvSystemNewsSubTitle.setText(Html.fromHtml(data.getMessage()));

        holder.rlSystemNewsDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra(ConstantsUtils.NEWS_ID, data.getMember_message_id());
                intent.putExtra(ConstantsUtils.IS_ORDER_NEWS, isOrdernews);
                // isOrdernews is read when the row is tapped, not when it was bound. The result
                // comes back to the hosting activity's onActivityResult with request code 20.
                context.startActivityForResult(intent, 20);
            }
        });
        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.tv_system_time)
        TextView tvSystemTime;
        @BindView(R.id.tv_system_news_title)
        TextView tvSystemNewsTitle;
        @BindView(R.id.img_red_dot)
        ImageView imgRedDot;
        @BindView(R.id.tv_system_news_time)
        TextView tvSystemNewsTime;
        @BindView(R.id.tv_system_news_subTitle)
        TextView tvSystemNewsSubTitle;
        @BindView(R.id.rl_system_news_detail)
        RelativeLayout rlSystemNewsDetail;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
