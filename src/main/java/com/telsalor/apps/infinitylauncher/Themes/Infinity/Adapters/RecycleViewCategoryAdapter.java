/*
 * Shows a vertical list of app categories, each card holding a title, a themed background and a
 * nested grid of that category's apps. For each bound row, onBindViewHolder builds a new
 * RecycleViewAppsAdapter over the category's app list, with a GridLayoutManager whose column count
 * comes from Helper.getNumRoons, and hands down the shared long-click listener and the contrast
 * color. One ColorHelper colors every row. updateColor and upDateData replace it or the list and
 * then redraw all rows through notifyDataSetChanged. A tap on a card's options button reports that
 * card's AppCategory through onOptionsButtonClick when one is set.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.R;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppCategory;

import java.util.List;

public class RecycleViewCategoryAdapter extends RecyclerView.Adapter<RecycleViewCategoryAdapter.DataObjectHolder> {

    /**
     * Held by reference, not copied; getItemCount and every bind read it directly, so changes to
     * the list must be followed by upDateData or another notify call.
     */
    private List<AppCategory> categories;
    private Context context;
    private RecycleViewAppsAdapter.appOnLongClickListenner appOnLongClickListenner;
    /**
     * The default instance is replaced by the constructor argument, so rows are colored by
     * whatever ColorHelper the caller supplies.
     */
    private Helper.ColorHelper colorHelper = new Helper.ColorHelper();
    private onOptionsButtonClick onOptionsButtonClick;

    public RecycleViewCategoryAdapter(Context context, List<AppCategory> categories, RecycleViewAppsAdapter.appOnLongClickListenner appOnLongClickListenner, onOptionsButtonClick onOptionsButtonClick, Helper.ColorHelper colorHelper) {
        this.context = context;
        this.onOptionsButtonClick = onOptionsButtonClick;
        this.categories = categories;
        this.appOnLongClickListenner = appOnLongClickListenner;
        this.colorHelper = colorHelper;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        private TextView Tittle;
        private RecyclerView rvApps;
        private RelativeLayout btOptions;
        private ImageView bgColor;
        private CardView cvCategoryOptionsIcon1;
        private CardView cvCategoryOptionsIcon2;
        private CardView cvCategoryOptionsIcon3;


        public DataObjectHolder(View itemView) {
            super(itemView);
            Tittle = (TextView) itemView.findViewById(R.id.tvCategoryName);
            rvApps = (RecyclerView) itemView.findViewById(R.id.rvApps);
            btOptions = (RelativeLayout) itemView.findViewById(R.id.btCategoryOptions);
            // The options button is made visible each time a holder is created, whatever the
            // layout itself declares.
            btOptions.setVisibility(View.VISIBLE);
            bgColor = (ImageView) itemView.findViewById(R.id.bgColor);
            cvCategoryOptionsIcon1 = itemView.findViewById(R.id.cvCategoryOptionsIcon1);
            cvCategoryOptionsIcon2 = itemView.findViewById(R.id.cvCategoryOptionsIcon2);
            cvCategoryOptionsIcon3 = itemView.findViewById(R.id.cvCategoryOptionsIcon3);
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.theme_infinity_cardview_category_layout, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        holder.Tittle.setText(categories.get(position).getName());
        // The accent color fills the card background, while the contrast color is used for the
        // title and the three option-icon cards, so text and icons stand apart from it.
        holder.bgColor.setBackgroundColor(colorHelper.getAssentColor());
        holder.Tittle.setTextColor(colorHelper.getContrastColor());
        holder.cvCategoryOptionsIcon1.setCardBackgroundColor(colorHelper.getContrastColor());
        holder.cvCategoryOptionsIcon2.setCardBackgroundColor(colorHelper.getContrastColor());
        holder.cvCategoryOptionsIcon3.setCardBackgroundColor(colorHelper.getContrastColor());
        // A new layout manager and adapter are created on every bind, so a recycled card never
        // keeps the previous category's apps, and the column count is read again each time.
        holder.rvApps.setLayoutManager(new GridLayoutManager(context, Helper.getNumRoons(context)));
        holder.rvApps.setAdapter(new RecycleViewAppsAdapter(context, categories.get(position).getApps(), appOnLongClickListenner, colorHelper.getContrastColor()));
        holder.btOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; with null passed to the constructor, taps on the
                // options button do nothing.
                if (onOptionsButtonClick != null) {
                    onOptionsButtonClick.onClick(RecycleViewCategoryAdapter.this.categories.get(position));
                }
            }
        });
    }

    /**
     * Replaces the shared colors and rebinds every row, so both the cards and their nested grids
     * pick up the new colors.
     */
    public void updateColor(Helper.ColorHelper colorHelper) {
        this.colorHelper = colorHelper;
        this.notifyDataSetChanged();
    }

    /**
     * Sets the colors first so that the single notifyDataSetChanged in the other overload repaints
     * with both the new list and the new colors.
     */
    public void upDateData(List<AppCategory> categories, Helper.ColorHelper colorHelper) {
        this.colorHelper = colorHelper;
        upDateData(categories);
    }

    public void upDateData(List<AppCategory> categories) {
        this.categories = categories;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Callback for the options button; it receives the whole category of the tapped card rather
     * than its position.
     */
    public interface onOptionsButtonClick {
        void onClick(AppCategory category);
    }
}
