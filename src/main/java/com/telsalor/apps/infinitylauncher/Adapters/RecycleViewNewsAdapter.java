/*
 * Shows news items as clickable cards, choosing a light or dark card layout from the hour of day
 * at the moment each holder is created. Binding fills in the texts, shows or hides the image
 * depending on whether an image source exists, and sets a tap to open the item's URL in an
 * external viewer. updateData swaps in a new list. updateDataColor only rebinds rows, so holders
 * that already exist keep the layout they were inflated with.
 */
package com.telsalor.apps.infinitylauncher.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.telsalor.apps.infinitylauncher.Objects.News;
import com.telsalor.apps.infinitylauncher.R;

import java.util.Date;
import java.util.List;

public class RecycleViewNewsAdapter extends RecyclerView.Adapter<RecycleViewNewsAdapter.DataObjectHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<News> News;


    public RecycleViewNewsAdapter(Context context, List<News> newsList) {
        this.context = context;
        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.News = newsList;

    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        private ImageView ivNews;
        private TextView tvTitle;
        private TextView tvDescription;
        private TextView tvSource;
        private TextView tvPublishedDate;

        public DataObjectHolder(View itemView) {
            super(itemView);
            ivNews = itemView.findViewById(R.id.ivNews);
            tvTitle = itemView.findViewById(R.id.tvNewsTitle);
            tvDescription = itemView.findViewById(R.id.tvNewsDescription);
            tvSource = itemView.findViewById(R.id.tvNewsSource);
            tvPublishedDate = itemView.findViewById(R.id.tvNewsPublishedDate);
        }
    }


    @Override
    public RecycleViewNewsAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                      int viewType) {
        View view;
        // Light layout during the day, dark layout at night
        Date now = new Date();
        // Only hours 7 through 17 get the light card. At 6:45 getHours is 6, and at 18:00 it is
        // 18; both fail the strict comparisons and get the dark card.
        if (now.getHours() > 6 && now.getHours() < 18) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.theme_infinity_cardview_news_layout, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.theme_infinity_cardview_news_layout_dark, parent, false);
        }

        RecycleViewNewsAdapter.DataObjectHolder dataObjectHolder = new RecycleViewNewsAdapter.DataObjectHolder(view);
        return dataObjectHolder;
    }


    @Override
    public void onBindViewHolder(final RecycleViewNewsAdapter.DataObjectHolder holder, final int position) {

        // A null image source hides the view instead of loading anything. The VISIBLE in the other
        // branch undoes a hide left on a recycled holder.
        if (News.get(position).getImageRCS() == null) {
            holder.ivNews.setVisibility(View.GONE);
        } else {
            holder.ivNews.setVisibility(View.VISIBLE);
            // RGB_565 decoding uses two bytes per pixel instead of four, which halves bitmap
            // memory for news images but drops alpha.
            Glide.with(context).load(News.get(position).getImageRCS()).format(DecodeFormat.PREFER_RGB_565).into(holder.ivNews);
        }
        holder.tvTitle.setText(News.get(position).getTitle());
        holder.tvDescription.setText(News.get(position).getDescription());
        holder.tvSource.setText(News.get(position).getSource());
        holder.tvPublishedDate.setText(News.get(position).getPublishedDate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(News.get(position).getUrl()));
                // The stored context need not be an activity, and starting an activity from a
                // non-activity context requires NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returning false leaves the long press unconsumed, so it behaves as if no
                // long-click handler were set.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return News.size();
    }


    public List<News> getNews() {
        return News;
    }

    public void updateDataColor() {
        notifyDataSetChanged();
    }

    /**
     * Keeps the passed list itself rather than a copy, then rebinds every row.
     */
    public void updateData(List<News> news) {
        News = news;
        notifyDataSetChanged();
    }
}
