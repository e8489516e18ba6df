/*
 * Builds the pages of a ViewPager, one per WidgetContainer, by inflating a card layout chosen by
 * the container's layout type and moving its app widget host views, or a single shared calendar
 * view, into that layout's slots. The constructor creates the calendar view once and hooks the
 * ColorHelper, so later color changes recolor it and the most recent layout-4 page. A View can
 * have only one parent, so each host view and the calendar view is detached from whatever page
 * held it before it is added; each therefore appears only on the page instantiated last. Every
 * page except the fallback reports long presses through OnLongClickListenner with its page index.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.R;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.CalendarView;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.WidgetContainer;

import java.util.List;

public class CustomWidgetPagerAdapter extends PagerAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;

	private List<WidgetContainer> getWidgetsContainer() {
		return widgetsContainer;
	}

	/**
	 * Pages in pager order; getCount and every lookup in instantiateItem index into this list,
	 * which is held by reference, not copied.
	 */
	private List<WidgetContainer> widgetsContainer;
	private Helper.ColorHelper colorHelper;
	/**
	 * A single calendar instance is shared by all pages; getWatch returns its view, and
	 * instantiateItem moves that view from page to page.
	 */
	private CalendarView calendarView;

	public CustomWidgetPagerAdapter(Context context, List<WidgetContainer> widgetsContainer,
			Helper.ColorHelper c, OnLongClickListenner onLongClickListenner) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.widgetsContainer = widgetsContainer;
		this.onLongClickListenner = onLongClickListenner;
		colorHelper = c;
		// The calendar type is read from Behavior_values only once, at construction.
		calendarView = new CalendarView(mContext, c,new Behavior_values(mContext).getCalendarType());
		c.setOnColorChengedListenner(new Helper.onExtractColorsListenner() {

			@Override
			public void onExtract(Helper.ColorHelper colorHelper) {

				calendarView.updateColor(colorHelper);
				// cvMainData stays null until a layout-4 page has been instantiated, so until then
				// only the calendar is recolored.
				if (cvMainData != null) {
					cvMainData.setCardBackgroundColor(colorHelper.getAssentColor());
					tvMainDataName.setTextColor(colorHelper.getContrastColor());
				}
			}
		});
	}
	/**
	 * Copies the new colors into the shared ColorHelper, then notifies the pager so it re-checks
	 * its pages.
	 */
	public void updateColorhelper(Helper.ColorHelper c) {
		colorHelper.updateColor(c);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return widgetsContainer.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are identified by their root view; the cast requires every page root to be a
		// LinearLayout, otherwise it throws ClassCastException.
		return view == ((LinearLayout) object);
	}

	private OnLongClickListenner onLongClickListenner;

	/**
	 * Card and label of the most recently instantiated layout-4 page, kept so the color listener
	 * in the constructor can recolor them.
	 */
	private CardView cvMainData;
	private TextView tvMainDataName;

	private View getWatch() {
		return calendarView.getCalendarView();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {


		// Layout type 1 has one slot and shows only the first widget of the container, either its
		// host view or the watch.
		if (widgetsContainer.get(position).getLayout_type() == 1) {
			View itemView = mLayoutInflater.inflate(R.layout.theme_infinity_cardview_widget_1_2, null);

			CardView cvWidgetItem = itemView.findViewById(R.id.cvWidgetItem);
			if (cvWidgetItem != null) {
				// The card background is cleared so that only the widget shows; the lookup is
				// null-checked in case the layout has no such card.
				cvWidgetItem.setCardBackgroundColor(Color.TRANSPARENT);
			}

			LinearLayout llWidget = (LinearLayout) itemView.findViewById(R.id.llWidget);
			if (widgetsContainer.get(position).getWidgets().size() > 0 && widgetsContainer.get(position).getWidgets().get(0).getType() == WidgetContainer.COMUM_WIDGET_TYPE) {

				AppWidgetHostView hostView = widgetsContainer.get(position).getWidgets().get(0).getWidget();

				// addView throws IllegalStateException for a child that already has a parent, so
				// the host view is first removed from the page it was last placed on, because
				// pages removed by destroyItem keep their children.
				if (widgetsContainer.get(position).getWidgets().get(0).getWidget().getParent() != null) {
					ViewGroup vg = (ViewGroup) hostView.getParent();

					vg.removeView(hostView);
				}
				llWidget.addView(hostView);
			} else if (widgetsContainer.get(position).getWidgets().size() > 0) {
				// The shared watch is detached from the page that held it before, as in layout 3;
				// an empty container shows nothing.
				if (getWatch().getParent() != null)
					((ViewGroup) getWatch().getParent()).removeView(getWatch());
				llWidget.addView(getWatch());
			}


			container.addView(itemView);
			// Returning false leaves the long press unconsumed; position is the page index
			// captured when this page was built.
			itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					onLongClickListenner.onLongClick(position);
					return false;
				}
			});
			return itemView;
		} else
			if (widgetsContainer.get(position).getLayout_type() == 5) {

				// Layout type 5 has a single slot: every widget of the container goes into the
				// same llWidget in list order, and getPosition is ignored.
				View itemView = mLayoutInflater.inflate(R.layout.theme_infinity_cardview_widget2_1, null);
			for (int i = 0; i < widgetsContainer.get(position).getWidgets().size(); i++) {
				LinearLayout llWidget = (LinearLayout) itemView.findViewById(R.id.llWidget);
				if (widgetsContainer.get(position).getWidgets().size() > 0 && widgetsContainer.get(position).getWidgets().get(i).getType() == WidgetContainer.COMUM_WIDGET_TYPE) {

					AppWidgetHostView hostView = widgetsContainer.get(position).getWidgets().get(i).getWidget();

					if (widgetsContainer.get(position).getWidgets().get(i).getWidget().getParent() != null) {
						ViewGroup vg = (ViewGroup) hostView.getParent();

						vg.removeView(hostView);
					}
					llWidget.addView(hostView);
				} else {
					if (getWatch().getParent() != null)
						((ViewGroup) getWatch().getParent()).removeView(getWatch());
					llWidget.addView(getWatch());
				}
			}

			container.addView(itemView);

			itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					onLongClickListenner.onLongClick(position);
					return false;
				}
			});
			return itemView;
		} else if (widgetsContainer.get(position).getLayout_type() == 2) {
				View itemView = mLayoutInflater.inflate(R.layout.theme_infinity_cardview_widget2, null);

				for (int i = 0; i < widgetsContainer.get(position).getWidgets().size(); i++) {
					LinearLayout llWidget = null;
					// For layout 2, getPosition 1 goes to llWidget1 and any other value, for
					// example 2 or 0, goes to llWidget2; two widgets with the same position share
					// a slot.
					if (widgetsContainer.get(position).getWidgets().get(i).getPosition() == 1)
						llWidget = (LinearLayout) itemView.findViewById(R.id.llWidget1);
					else llWidget = (LinearLayout) itemView.findViewById(R.id.llWidget2);
					if (widgetsContainer.get(position).getWidgets().size() > 0 && widgetsContainer.get(position).getWidgets().get(i).getType() == WidgetContainer.COMUM_WIDGET_TYPE) {

						AppWidgetHostView hostView = widgetsContainer.get(position).getWidgets().get(i).getWidget();

						if (widgetsContainer.get(position).getWidgets().get(i).getWidget().getParent() != null) {
							ViewGroup vg = (ViewGroup) hostView.getParent();

							vg.removeView(hostView);
						}
						llWidget.addView(hostView);
					} else {
						if (getWatch().getParent() != null)
							((ViewGroup) getWatch().getParent()).removeView(getWatch());
						llWidget.addView(getWatch());
					}
				}

				container.addView(itemView);

				itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						onLongClickListenner.onLongClick(position);
						return false;
					}
				});
				return itemView;
			} else if (widgetsContainer.get(position).getLayout_type() == 3) {
				View itemView = mLayoutInflater.inflate(R.layout.theme_infinity_cardview_widget3, null);
				for (int i = 0; i < widgetsContainer.get(position).getWidgets().size(); i++) {
					LinearLayout llWidget = null;
					// Layout 3 maps positions 1 and 2 to their own slots and any other value, for
					// example 3 or 7, to llWidget3.
					if (widgetsContainer.get(position).getWidgets().get(i).getPosition() == 1)
						llWidget = (LinearLayout) itemView.findViewById(R.id.llWidget1);
					else if (widgetsContainer.get(position).getWidgets().get(i).getPosition() == 2)
						llWidget = (LinearLayout) itemView.findViewById(R.id.llWidget2);
					else
						llWidget = (LinearLayout) itemView.findViewById(R.id.llWidget3);
					if (widgetsContainer.get(position).getWidgets().size() > 0 && widgetsContainer.get(position).getWidgets().get(i).getType() == WidgetContainer.COMUM_WIDGET_TYPE) {

						AppWidgetHostView hostView = widgetsContainer.get(position).getWidgets().get(i).getWidget();

						if (widgetsContainer.get(position).getWidgets().get(i).getWidget().getParent() != null) {
							ViewGroup vg = (ViewGroup) hostView.getParent();

							vg.removeView(hostView);
						}
						llWidget.addView(hostView);
					} else {

						// The shared watch is detached from its old parent before it is added.
						if (getWatch().getParent() != null) {
							ViewGroup vg = (ViewGroup) getWatch().getParent();

							vg.removeView(getWatch());
						}
						llWidget.addView(getWatch());



					}
				}

				container.addView(itemView);
				itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						onLongClickListenner.onLongClick(position);
						return false;
					}
				});

				return itemView;
			}else if (widgetsContainer.get(position).getLayout_type() == 4) {

				View itemView = mLayoutInflater.inflate(R.layout.theme_infinity_cardview_widget4_2, null);
				// If any of these views is missing, the exception is swallowed and the rest of
				// this block is skipped, while widget placement below still runs.
				try {
					cvMainData = (CardView) itemView.findViewById(R.id.cvMainData);
					cvMainData.setCardBackgroundColor(colorHelper.getAssentColor());

				TextView tvName = (TextView) itemView.findViewById(R.id.tvGoogleShortcutText);
				tvName.setTextColor(colorHelper.getContrastColor());
				// Stored for the constructor's color listener; each later layout-4 page replaces
				// both references.
				tvMainDataName = tvName;

			CardView cvSearch = (CardView) itemView.findViewById(R.id.cvSearch);
			cvSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens the launch activity of the named search package with a select_query
					// extra; if that package is not installed, the intent is null and the tap does
					// nothing.
					Intent intent =
							mContext.getPackageManager().getLaunchIntentForPackage("com.google.android.googlequicksearchbox");
					if (intent == null) {
						return;
					}
					intent.putExtra("select_query", true);
					mContext.startActivity(intent);
				}
			});
				} catch (Exception ignore) {

				}
				
				for (int i = 0; i < widgetsContainer.get(position).getWidgets().size(); i++) {
					LinearLayout llWidget = null;
					// Layout 4 maps positions 1 to 3 to their own slots and every other value to
					// llWidget4.
					if (widgetsContainer.get(position).getWidgets().get(i).getPosition() == 1)
						llWidget = (LinearLayout) itemView.findViewById(R.id.llWidget1);
					else if (widgetsContainer.get(position).getWidgets().get(i).getPosition() == 2)
						llWidget = (LinearLayout) itemView.findViewById(R.id.llWidget2);
					else if (widgetsContainer.get(position).getWidgets().get(i).getPosition() == 3)
						llWidget = (LinearLayout) itemView.findViewById(R.id.llWidget3);
					else
						llWidget = (LinearLayout) itemView.findViewById(R.id.llWidget4);
					if (widgetsContainer.get(position).getWidgets().size() > 0 && widgetsContainer.get(position).getWidgets().get(i).getType() == WidgetContainer.COMUM_WIDGET_TYPE) {

						AppWidgetHostView hostView = widgetsContainer.get(position).getWidgets().get(i).getWidget();

						if (widgetsContainer.get(position).getWidgets().get(i).getWidget().getParent() != null) {
							ViewGroup vg = (ViewGroup) hostView.getParent();

							vg.removeView(hostView);
						}
						llWidget.addView(hostView);
					} else {
						if (getWatch().getParent() != null)
							((ViewGroup) getWatch().getParent()).removeView(getWatch());
						llWidget.addView(getWatch());
					}
				}

				container.addView(itemView);

				itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						onLongClickListenner.onLongClick(position);
						return false;
					}
				});
				return itemView;

			} else {
				// Any other layout type gets the plain card with no widgets and no long-click
				// listener.
				View itemView = mLayoutInflater.inflate(R.layout.theme_infinity_cardview_widget, null);

			return itemView;

		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the page root is removed; the host views and the watch inside it stay attached to
		// it until instantiateItem moves them onto another page.
		container.removeView((LinearLayout) object);
	}

	/**
	 * Receives the index of the page that was long-pressed.
	 */
	public interface OnLongClickListenner {
		void onLongClick(int position);
	}
}
