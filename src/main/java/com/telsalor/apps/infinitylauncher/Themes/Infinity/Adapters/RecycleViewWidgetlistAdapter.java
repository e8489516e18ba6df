package com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telsalor.apps.infinitylauncher.Helpers.WidgetHelper;
import com.telsalor.apps.infinitylauncher.R;

import java.util.List;

/**
 * <h3>ThemeInfinity</h3>
 *
 * RecycleViewWidgetlistAdapter
 * A list of widget to select from (depends on hosting type)
 */
public class RecycleViewWidgetlistAdapter extends RecyclerView.Adapter<RecycleViewWidgetlistAdapter.DataObjectHolder>  {
    private onClickListenner onClickListenner;
    private Context context;
    List<AppWidgetProviderInfo> infoList;
    private int hosting_type =0;

    public static class DataObjectHolder extends RecyclerView.ViewHolder{
        private TextView tvName;
        private ImageView ivWidget;



        public DataObjectHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvWidgetName);
            ivWidget = itemView.findViewById(R.id.ivWidget);
        }
    }

    /**
     * Clicklistenner for when a widget is clicked
     */
    public interface onClickListenner{
        /**
         * Called when an item is clicked
         * @param appWidgetProviderInfo The widget that has been clicked
         */
        void onClick(AppWidgetProviderInfo appWidgetProviderInfo);
    }

    /**
     * A list of widget to select from (depends on hosting type)
     * @param context The context
     * @param infoList The list of widget infomation
     * @param hosting_type The hosting type
     * @param onClickListenner The clicklisteneer for when a item is clicked
     */
    public RecycleViewWidgetlistAdapter(Context context, List<AppWidgetProviderInfo> infoList, int hosting_type, onClickListenner onClickListenner) {
        this.context = context;
        this.infoList = infoList;
        this.onClickListenner = onClickListenner;
        this.hosting_type = hosting_type;
    }


    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_infinity_cardview_widget_item, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        // The news screen's hosting type lists only the given widgets, one to one with positions;
        // every other type puts the built-in entry first.
        if (hosting_type == WidgetHelper.HOSTING_ON_NEWSSCREEN){
            // The label is AppWidgetProviderInfo.label; the preview image is loaded at the
            // display's density.
            holder.tvName.setText( infoList.get(position).label);
            Glide
                    .with(context)
                    .asDrawable()
                    .load(infoList.get(position).loadPreviewImage(context,context.getResources().getDisplayMetrics().densityDpi))
                    .into(holder.ivWidget);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is used here, so if the list changes
                    // without a rebind, a click can report a different widget.
                    onClickListenner.onClick(infoList.get(position));
                }
            });
        }else {
        //The first item is the built-in InfinityWatch widget
        if (position == 0){
            holder.tvName.setText(R.string.InfinityWatch);
            Glide
                    .with(context)
                    .asDrawable()
                    .load(R.drawable.watch_example)
                    .into(holder.ivWidget);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The built-in entry reports null, so listeners must treat null as the
                    // built-in widget, not as a missing one.
                    onClickListenner.onClick(null);
                }
            });
        } else {
            // Provider entries are shifted by one because position 0 is the built-in entry. For
            // example, position 3 shows infoList.get(2).
            holder.tvName.setText( infoList.get(position-1).label);
            Glide
                    .with(context)
                    .asDrawable()
                    .load(infoList.get(position-1).loadPreviewImage(context,context.getResources().getDisplayMetrics().densityDpi))
                    .into(holder.ivWidget);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListenner.onClick(infoList.get(position-1));
                }
            });
        }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the built-in entry unless the hosting type is the news screen's. For
        // example, 4 providers give 4 rows for the news screen and 5 rows otherwise.
        return infoList.size()+ ((hosting_type == WidgetHelper.HOSTING_ON_NEWSSCREEN)?0:1);
    }
}
