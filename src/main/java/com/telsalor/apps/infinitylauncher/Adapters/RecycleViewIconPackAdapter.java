/*
 * Lists apps as cards for choosing an icon pack, and flags the card whose package equals the icon
 * pack stored in Behavior_values. Each card takes its name and icon from its AppInfo, with the
 * icon loaded through Glide. A tap passes that AppInfo to the listener given at construction. The
 * stored pack is read once and cached in currentIconPack, so updateData must be called after the
 * choice changes to reread it and redraw all rows.
 */
package com.telsalor.apps.infinitylauncher.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.R;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppInfo;

import java.util.List;

public class RecycleViewIconPackAdapter extends RecyclerView.Adapter<RecycleViewIconPackAdapter.DataObjectHolder> {


    private Context context;
    private appOnClickListenner appOnClickListenner;
    private List<AppInfo> Apps;
    /**
     * Package name of the selected icon pack, compared with each row's package to decide whether
     * the flag shows.
     */
    private String currentIconPack;

    public RecycleViewIconPackAdapter(Context context, List<AppInfo> apps, appOnClickListenner listenner) {
        this.context = context;
        this.Apps = apps;
        appOnClickListenner = listenner;


        Behavior_values behavior_values = new Behavior_values(context);
        currentIconPack = behavior_values.getIconPack();
    }

    /**
     * Holds the four views found in the inflated card, so binding does not search the layout
     * again.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        private LinearLayout llApp;
        private TextView tvName;
        private ImageView ivIcon;
        private CardView cvAppFlag;

        public DataObjectHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvAppName);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivAppIcon);
            llApp = itemView.findViewById(R.id.llApp);
            cvAppFlag = itemView.findViewById(R.id.cvAppFlag);
        }
    }


    @Override
    public RecycleViewIconPackAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                          int viewType) {

        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.theme_infinity_cardview_app_layout, parent, false);

        RecycleViewIconPackAdapter.DataObjectHolder dataObjectHolder = new RecycleViewIconPackAdapter.DataObjectHolder(view);
        return dataObjectHolder;
    }

    public interface appOnClickListenner {
        void onClick(AppInfo appInfo);
    }

    @Override
    public void onBindViewHolder(final RecycleViewIconPackAdapter.DataObjectHolder holder, final int position) {

        // If the stored pack is package P, only the row whose AppInfo package is P shows the flag.
        // The others are set to GONE explicitly because a recycled holder may still carry a
        // visible flag from a previous row.
        if (Apps.get(position).getPackage().equals(currentIconPack)) {
            holder.cvAppFlag.setVisibility(View.VISIBLE);
        } else {
            holder.cvAppFlag.setVisibility(View.GONE);
        }

        holder.tvName.setText(Apps.get(position).getName());
        Glide.with(context).asDrawable().load(Apps.get(position).getIcon()).into(holder.ivIcon);

        holder.llApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position bound to this holder. Each rebind replaces the listener with
                // one for the new position.
                appOnClickListenner.onClick(Apps.get(position));
            }
        });


    }

    @Override
    public int getItemCount() {
        return Apps.size();
    }


    public void updateData() {
        Behavior_values behavior_values = new Behavior_values(context);
        currentIconPack = behavior_values.getIconPack();
        notifyDataSetChanged();
    }
}
