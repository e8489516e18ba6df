/*
 * Wraps the minimized groups in exactly one card so that they appear as a single block.
 * getItemCount is fixed at 1, and that card holds a nested grid backed by
 * RecycleViewMinimizedCategoriesAdapter over the whole apps list. When the list is empty, the
 * card's container is hidden instead of showing an empty grid. The shared ColorHelper colors the
 * card background and title and is passed down to the nested adapter. updateColor and upDateData
 * redraw the card after replacing the colors or the list.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.R;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppInfo;

import java.util.List;

public class RecycleViewMinimizedCategoryHolderAdapter extends RecyclerView.Adapter<RecycleViewMinimizedCategoryHolderAdapter.DataObjectHolder> {

    /**
     * The whole list goes to one nested adapter; it is never indexed by position here.
     */
    private List<AppInfo> apps;
    private Context context;
    private Helper.ColorHelper colorHelper = new Helper.ColorHelper();
    private LayoutInflater inflater;
    private RecycleViewAppsAdapter.appOnLongClickListenner appOnLongClickListenner;

    public RecycleViewMinimizedCategoryHolderAdapter(Context context, List<AppInfo> apps, Helper.ColorHelper colorHelper, RecycleViewAppsAdapter.appOnLongClickListenner appOnLongClickListenner) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.apps = apps;
        this.appOnLongClickListenner = appOnLongClickListenner;
        this.colorHelper = colorHelper;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        private TextView Tittle;
        private RecyclerView rvApps;
        private ImageView bgColor;
        private LinearLayout ll;
        private boolean limitedload = false;

        public DataObjectHolder(View itemView) {
            super(itemView);
            ll = (LinearLayout) itemView.findViewById(R.id.llFixedCategoriesHolder);
            Tittle = (TextView) itemView.findViewById(R.id.tvCategoryName);
            rvApps = (RecyclerView) itemView.findViewById(R.id.rvApps);
            bgColor = (ImageView) itemView.findViewById(R.id.bgColor);
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.theme_infinity_cardview_minimized_categories_holder, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        // The single item exists even when the list is empty, because getItemCount stays 1, so its
        // container is set to GONE to take no space. The else branch sets it back to VISIBLE in
        // case the holder was hidden on an earlier bind.
        if (apps.size() == 0) {
            holder.ll.setVisibility(View.GONE);
        } else {
            holder.ll.setVisibility(View.VISIBLE);
            holder.bgColor.setBackgroundColor(colorHelper.getAssentColor());
            holder.Tittle.setTextColor(colorHelper.getContrastColor());
            // The nested layout manager and adapter are rebuilt on each bind, so new data or
            // colors reach the inner grid through this adapter's own notifyDataSetChanged.
            holder.rvApps.setLayoutManager(new GridLayoutManager(context, Helper.getNumRoons(context)));
            holder.rvApps.setAdapter(new RecycleViewMinimizedCategoriesAdapter(context, apps, colorHelper, appOnLongClickListenner));
        }
    }

    public void updateColor(Helper.ColorHelper colorHelper) {
        this.colorHelper = colorHelper;
        this.notifyDataSetChanged();
    }

    public void upDateData(List<AppInfo> apps, Helper.ColorHelper colorHelper) {
        this.colorHelper = colorHelper;
        upDateData(apps);
    }

    public void upDateData(List<AppInfo> apps) {
        this.apps = apps;
        this.notifyDataSetChanged();
    }

    /**
     * Always one row, whatever the list size, so onBindViewHolder is only ever called with
     * position 0.
     */
    @Override
    public int getItemCount() {
        return 1;
    }
}
