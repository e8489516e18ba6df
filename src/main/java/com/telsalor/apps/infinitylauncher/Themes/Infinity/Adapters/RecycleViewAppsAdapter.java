/*
 * Binds a list of AppInfo entries to RecyclerView tiles, each showing either one app icon or, for
 * a category, a preview of up to four member icons. Tapping an app reports null to
 * appOnLongClickListenner.onClick and then launches the app's package. Tapping a category fills
 * its AppCategory and passes it to onClick, and a long press passes the AppInfo to onLongClick.
 * updateData replaces the list with a copy and rebinds every tile.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsalor.apps.infinitylauncher.R;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppCategory;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class RecycleViewAppsAdapter
		extends RecyclerView.Adapter<RecycleViewAppsAdapter.DataObjectHolder> {
	private LayoutInflater inflater;
	private List<AppInfo> Apps;
	private appOnLongClickListenner appOnLongClickListenner;
	private Context context;
	/**
	 * Fixed for the life of the adapter; when true the name text is never set, so labels keep
	 * whatever text the layout gives them.
	 */
	private boolean hideName = false;

	/**
	 * Black unless the first constructor or updateData(apps, color) sets it; applied to every tile
	 * on each bind.
	 */
	private int AppNameColor = Color.BLACK;
public RecycleViewAppsAdapter(Context context, List<AppInfo> apps, appOnLongClickListenner appOnLongClickListenner, int AppNameColor) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The caller's list is kept by reference here, unlike in updateData, which copies it.
		this.Apps = apps;
		this.appOnLongClickListenner = appOnLongClickListenner;
		this.AppNameColor = AppNameColor;
	}
	public RecycleViewAppsAdapter(Context context, List<AppInfo> apps, boolean hideName, appOnLongClickListenner appOnLongClickListenner) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.Apps = apps;
		this.hideName = hideName;
		this.appOnLongClickListenner = appOnLongClickListenner;
	}
	@Override
	public DataObjectHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.theme_infinity_cardview_app_layout, parent, false);

		DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
		return dataObjectHolder;
	}

	@Override
	public void onBindViewHolder(final DataObjectHolder holder, final int position) {

		holder.tvName.setTextColor(AppNameColor);
		if (!hideName) {
			holder.tvName.setText(Apps.get(position).getName());
		}

		if (Apps.get(position).isCategory()) {
			holder.rvCategoryAppsIcons.setVisibility(View.VISIBLE);
			holder.ivIcon.setVisibility(View.GONE);
			// Only the first four apps of a category are shown; slots beyond the list size are
			// cleared, so recycled holders keep no icons from a previous category.
			holder.ivApp1.setImageDrawable(null);
			holder.ivApp2.setImageDrawable(null);
			holder.ivApp3.setImageDrawable(null);
			holder.ivApp4.setImageDrawable(null);
			// Example: a category with two apps fills ivApp1 and ivApp2 from items 0 and 1, while
			// ivApp3 and ivApp4 stay empty.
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
		} else {
			holder.rvCategoryAppsIcons.setVisibility(View.GONE);
			holder.ivIcon.setVisibility(View.VISIBLE);
			holder.ivIcon.setImageDrawable(Apps.get(position).getIcon());
		}


		// The listener reads Apps at the position captured during binding; updateData calls
		// notifyDataSetChanged, so every tile is rebound with current positions.
		holder.llApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (Apps.get(position).isCategory()) {
					AppCategory appCategory = Apps.get(position).getAppCategory();
					// addAllApps skips the apps the AppCategory already holds.
					appCategory.addAllApps(Apps.get(position).getApps());
					appOnLongClickListenner.onClick(appCategory);
				}
				else {
					// Plain apps notify the listener with null before the launch.
					appOnLongClickListenner.onClick(null);
					// getLaunchIntentForPackage returns null for packages without a launcher
					// activity; the tap then starts nothing.
					Intent intent =
							context.getPackageManager()
									.getLaunchIntentForPackage(Apps.get(position).getPackage());
					if (intent != null) {
						context.startActivity(intent);
					}
				}
			}
		});



		// Long click hands the app to the listener
		holder.llApp.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {

				appOnLongClickListenner.onLongClick(Apps.get(position));
				// Returning true marks the long press as handled, so the click action does not
				// also run.
				return true;
			}
		});
	}


	@Override
	public int getItemCount() {
		return Apps.size();
	}

	public  void updateData(List<AppInfo> apps, int AppNameColor) {
		// The color is set before the rebind so the refreshed tiles use it.
		this.AppNameColor = AppNameColor;
		updateData(apps);
	}
	/**
	 * Copies into a new ArrayList, so later edits to the caller's list do not reach the adapter
	 * until the next call.
	 */
	public  void updateData(List<AppInfo> apps) {
		this.Apps = new ArrayList<>();
		this.Apps.addAll(apps);
		this.notifyDataSetChanged();
	}

	/**
	 * Looks up each tile's views once, when the holder is created, so binding only sets their
	 * content.
	 */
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
		/**
		 * onClick receives the tapped category, or null when a plain app was tapped.
		 */
		public interface appOnLongClickListenner {
		void onLongClick(AppInfo appInfo);
		void onClick(AppCategory appCategory);
	}


}
