package com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.R;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppInfo;

import java.util.List;

/**
 * <h3>ThemeInfinity</h3>
 *
 * RecycleViewQuickAccesseAdapter
 * Holds a card view for the search box
 */
public class RecycleViewQuickAccesseAdapter extends RecyclerView.Adapter<RecycleViewQuickAccesseAdapter.DataObjectHolder> {
    private List<AppInfo> apps,fixedCategories;
    private Context context;
    private LayoutInflater inflater;
    private SearchAppClickListenner searchAppClickListenner;
    private RecycleViewAppsAdapter.appOnLongClickListenner appOnLongClickListenner;
    private Helper.ColorHelper colorHelper = new Helper.ColorHelper();
    boolean hideRecents = false;

    /**
     * Holds the information about the search card ui
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder{
        private TextView tvSearchText;
        private TextView Tittle;
        private RelativeLayout btSearchApp;
        private ImageView bgColor;
        private RecyclerView rvApps,rvCategories;

        private ImageView ivHorizontalLine;
        private boolean limitedload = false;


        /**
         * Holds the information about the search card ui
         * @param itemView The Item view
         */
        public DataObjectHolder(View itemView) {
            super(itemView);
            Tittle = itemView.findViewById(R.id.tvCategoryName);
            rvApps = itemView.findViewById(R.id.rvApps);
            btSearchApp = itemView.findViewById(R.id.btSearchApp);
            bgColor = itemView.findViewById(R.id.bgColor);
            tvSearchText = itemView.findViewById(R.id.tvSearchText);
            ivHorizontalLine = itemView.findViewById(R.id.ivHorizontalLine);
            rvCategories = itemView.findViewById(R.id.rvFixedCategories);
        }
    }

    public interface SearchAppClickListenner{
        void onClick();
    }

    /**
     *
     * @param context The context.
     * @param hideRecents Whether the recent apps are hidden
     * @param apps The apps to show
     * @param fixedCategories The fixed categories (recents and favourites) to show
     * @param searchAppClickListenner The listener for when the search button is clicked
     * @param colorHelper An instance of an already created colorHelper wth all essential colors.
     */
    public RecycleViewQuickAccesseAdapter(Context context, boolean hideRecents, List<AppInfo> apps, List<AppInfo> fixedCategories, SearchAppClickListenner searchAppClickListenner, RecycleViewAppsAdapter.appOnLongClickListenner appOnLongClickListenner, Helper.ColorHelper colorHelper) {
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.apps = apps;
        this.fixedCategories = fixedCategories;
        this.searchAppClickListenner = searchAppClickListenner;
        this.appOnLongClickListenner = appOnLongClickListenner;
        this.colorHelper = colorHelper;
        this.hideRecents = hideRecents;
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_infinity_cardview_quikacess, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, int position) {
        holder.bgColor.setBackgroundColor(colorHelper.getAssentColor());
        holder.Tittle.setTextColor(colorHelper.getContrastColor());
        holder.tvSearchText.setTextColor(colorHelper.getContrastColor());
        holder.btSearchApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAppClickListenner.onClick();
            }
        });
        // The divider only separates two sections, so it shows only when fixed categories and the
        // apps grid are both shown, and stays gone otherwise.
        if (fixedCategories.size() > 0){
            if (apps.size() > 0 && Helper.canAccessUsegeStats(this.context) && !hideRecents){
                holder.ivHorizontalLine.setBackgroundColor(colorHelper.getContrastColor() );
                holder.ivHorizontalLine.setVisibility(View.VISIBLE);
            } else {
                holder.ivHorizontalLine.setVisibility(View.GONE);
            }
            holder.rvCategories.setVisibility(View.VISIBLE);
            // Both inner grids share the column count from Helper.getNumRoons, so categories and
            // apps line up in the same columns.
            holder.rvCategories.setLayoutManager(new GridLayoutManager(context, Helper.getNumRoons(context)));
            // A new inner adapter is built on every bind, so each upDateData or updateColor call
            // rebuilds the category grid with the current list and colors.
            holder.rvCategories.setAdapter(new RecycleViewMinimizedCategoriesAdapter(context,fixedCategories,colorHelper,appOnLongClickListenner));
        } else {
            holder.rvCategories.setVisibility(View.GONE);
            holder.ivHorizontalLine.setVisibility(View.GONE);

        }
        // The app grid shows only when usage-stats access is granted and recents are not hidden.
        if (Helper.canAccessUsegeStats(this.context) && !hideRecents) {
            holder.rvApps.setVisibility(View.VISIBLE);
            holder.rvApps.setLayoutManager(new GridLayoutManager(context,  Helper.getNumRoons(context) ));
            holder.rvApps.setAdapter(new RecycleViewAppsAdapter( context,  apps, appOnLongClickListenner, colorHelper.getContrastColor()));
        } else {
            holder.rvApps.setVisibility(View.GONE);
        }
    }

    /**
     * updates the adapter color and apps
     * @param newData  The new list of apps to show
     * @param fixedCategories  The fixed categories (recents and favourites) to show
     * @param colorHelper  The new instance of the already created color helper
     */
    public void upDateData(List<AppInfo> newData, List<AppInfo> fixedCategories, Helper.ColorHelper colorHelper){
        // The color helper is stored before delegating, so the single notifyDataSetChanged in the
        // two-argument overload redraws with the new colors too.
        this.colorHelper = colorHelper;
        upDateData(newData,fixedCategories);
    }

    /**
     * updates the adapter  apps
     * @param newData  The new list of apps to update with
     * @param fixedCategories  The fixed categories (recents and favourites) to show
     */
    public void upDateData(List<AppInfo> newData, List<AppInfo> fixedCategories){
        // The lists are kept by reference, not copied; changes the caller later makes to them show
        // up on the next bind.
        this.apps = newData;
        this.fixedCategories = fixedCategories;
        notifyDataSetChanged();
    }

    /**
     * updates the adapter color
     * @param newcolorhelper  The new colorhelper instance
     */
    public void updateColor(Helper.ColorHelper newcolorhelper){
        this.colorHelper = newcolorhelper;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The adapter always has exactly one item: the whole quick-access card, which holds its
        // own inner grids.
        return 1;
    }
}
