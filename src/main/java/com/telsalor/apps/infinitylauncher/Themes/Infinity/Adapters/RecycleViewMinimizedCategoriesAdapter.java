/*
 * Shows a grid of AppInfo entries as folder-like tiles. On each tile the single app icon is
 * hidden, and a small preview group shows up to four icons taken from the entry's own app list.
 * Names are drawn in the contrast color of the shared ColorHelper. A tap turns the entry into its
 * AppCategory, adds the entry's apps to it and passes it to the listener's onClick. A long press
 * passes the entry itself to onLongClick and consumes the event. updateColor and upDateData
 * replace the colors or the list and redraw every tile.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.R;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppCategory;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppInfo;

import java.util.List;

public class RecycleViewMinimizedCategoriesAdapter extends RecyclerView.Adapter<RecycleViewMinimizedCategoriesAdapter.DataObjectHolder> {

    /**
     * Each entry acts as a group: getApps supplies the icons previewed on its tile, and
     * getAppCategory supplies the category handed on when the tile is tapped.
     */
    private List<AppInfo> Apps;
    private Context context;
    private Helper.ColorHelper colorHelper = new Helper.ColorHelper();
    private LayoutInflater inflater;
    private RecycleViewAppsAdapter.appOnLongClickListenner appOnLongClickListenner;

    public RecycleViewMinimizedCategoriesAdapter(Context context, List<AppInfo> Apps, Helper.ColorHelper colorHelper, RecycleViewAppsAdapter.appOnLongClickListenner appOnLongClickListenner) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.Apps = Apps;
        this.appOnLongClickListenner = appOnLongClickListenner;
        this.colorHelper=colorHelper;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView ivIcon;
        private LinearLayout llApp;
        private boolean limitedload = false;
        private RelativeLayout rvCategoryAppsIcons;
        private ImageView ivApp1;
        private ImageView ivApp2;
        private ImageView ivApp3;
        private ImageView ivApp4;

        public DataObjectHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvAppName);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivAppIcon);
            llApp = (LinearLayout) itemView.findViewById(R.id.llApp);
            rvCategoryAppsIcons = (RelativeLayout) itemView.findViewById(R.id.rvCategoryAppIcons);
            ivApp1 = (ImageView) itemView.findViewById(R.id.ivAppIcon1);
            ivApp2 = (ImageView) itemView.findViewById(R.id.ivAppIcon2);
            ivApp3 = (ImageView) itemView.findViewById(R.id.ivAppIcon3);
            ivApp4 = (ImageView) itemView.findViewById(R.id.ivAppIcon4);
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.theme_infinity_cardview_app_layout, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        holder.tvName.setTextColor(colorHelper.getContrastColor());
        holder.tvName.setText(Apps.get(position).getName());
        // Every tile uses the four-icon preview, so the preview group is shown and the single icon
        // is hidden on each bind, whatever a recycled holder showed before.
        holder.rvCategoryAppsIcons.setVisibility(View.VISIBLE);
        holder.ivIcon.setVisibility(View.GONE);
        // Each slot is filled only when the inner list is long enough; with fewer than four apps,
        // the unfilled slots are left empty, not showing what a recycled view showed before.
        holder.ivApp1.setImageDrawable(null);
        holder.ivApp2.setImageDrawable(null);
        holder.ivApp3.setImageDrawable(null);
        holder.ivApp4.setImageDrawable(null);
        // Example: an entry with two apps fills slot 1 from index 0 and slot 2 from index 1; the
        // checks for sizes 3 and 4 fail, so those slots stay cleared. Apps past the fourth are
        // never shown.
        if (Apps.get(position).getApps().size() >= 1) {
            holder.ivApp1.setImageDrawable(Apps.get(position).getApps().get(0).getIcon());
        }
        if (Apps.get(position).getApps().size() >= 2) {
            holder.ivApp2.setImageDrawable(Apps.get(position).getApps().get(1).getIcon());
        }
        if (Apps.get(position).getApps().size() >= 3) {
            holder.ivApp3.setImageDrawable(Apps.get(position).getApps().get(2).getIcon());
        }
        if (Apps.get(position).getApps().size() >= 4) {
            holder.ivApp4.setImageDrawable(Apps.get(position).getApps().get(3).getIcon());
        }

        holder.llApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click merges this entry's apps into its AppCategory before handing it on.
                AppCategory category = Apps.get(position).getAppCategory();
                category.addAllApps(Apps.get(position).getApps());
                appOnLongClickListenner.onClick(category);
            }
        });

        holder.llApp.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true marks the long press as handled, so the click listener does not
                // also fire when the finger lifts.
                appOnLongClickListenner.onLongClick(Apps.get(position));
                return true;
            }
        });
    }

    /**
     * Replaces the colors and redraws all tiles; in this adapter only the name color depends on
     * them.
     */
    public void updateColor(Helper.ColorHelper colorHelper) {
        this.colorHelper = colorHelper;
        this.notifyDataSetChanged();
    }

    /**
     * Colors are set before delegating, so one notifyDataSetChanged applies both the new colors
     * and the new list.
     */
    public void upDateData(List<AppInfo> Apps, Helper.ColorHelper colorHelper) {
        this.colorHelper = colorHelper;
        upDateData(Apps);
    }

    public void upDateData(List<AppInfo> Apps) {
        this.Apps = Apps;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return Apps.size();
    }

    /**
     * Declares a long-press callback and a click callback, each receiving an AppCategory.
     */
    public interface appOnLongClickListenner {
        void onLongClick(AppCategory category);

        void onClick(AppCategory category);
    }
}
