/*
 * Binds a list of AppCategory rows to cards in a RecyclerView, each card showing up to four slots
 * that hold apps or nested categories. The render type set at construction picks the card layout
 * in onCreateViewHolder and tells DataObjectHolder which views to look up. onBindViewHolder then
 * uses the views that were left null to choose, per slot, between a single icon and a four-cell
 * preview grid. setupApp, setupCategory and clearView each fill or hide one slot; taps launch apps
 * or pass categories to the shared listener, and long presses pass the entry. The category list
 * and the color helper are shared state, which the update methods replace before rebinding every
 * row.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.R;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppCategory;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppInfo;

import java.util.List;

public class RecycleViewCategory2Adapter extends RecyclerView.Adapter<RecycleViewCategory2Adapter.DataObjectHolder> {
    /**
     * Rows of the list; each row's getApps() entries fill the card's slots in order. The reference
     * is stored as given, so changes to the caller's list appear at the next bind.
     */
    private List<AppCategory> categories;
    /**
     * Shared callback for two things: onClick receives a category to open, and onLongClick
     * receives a single entry that was long-pressed.
     */
    private RecycleViewAppsAdapter.appOnLongClickListenner appOnLongClickListenner;
    /**
     * May be null; each use checks for null first, so a tap on the title or the options button
     * then does nothing.
     */
    private onOptionsButtonClick onOptionsButtonClick;
    private Helper.ColorHelper colorHelper = new Helper.ColorHelper();
    /**
     * Only read in the no-main-screen mode, where the value 3 selects the left-margin-only spacing
     * and any other value selects the two-column spacing.
     */
    private int numOfColumns = 1;
    /**
     * Defaults to the no-main-screen mode, which is what the constructor without a renderType
     * argument leaves in place.
     */
    private int renderType = RenderType_NoMainScreen;
    public static int RenderType_MainScreenWithWidgets = 1;
    public static int RenderType_MainScreenWithBottonWidgets = 2;
    public static int RenderType_NoMainScreen = 3;
    /**
     * Used to convert dp margins to pixels and to start launch intents from the slot click
     * handlers.
     */
    private Context context;

    /**
     * Called with the row's category when the title or the options button is tapped in the
     * no-main-screen mode.
     */
    public interface onOptionsButtonClick {
        void onClick(AppCategory category);
    }
    /**
     * Looks views up once per inflated card. Which fields stay null depends on the mode passed to
     * the constructor, and the bind code tests those nulls to choose how to draw each slot.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        /**
         * Title, options button and llCategory are found only in the non-widget mode and stay null
         * on widget cards.
         */
        private TextView Tittle;
        private RelativeLayout btOptions;
        /**
         * app1 to app4 are the single-icon views of the four slots; appN1 to appN4 are the four
         * preview cells of slot N's grid.
         */
        private ImageView app1;
        private ImageView app11;
        private ImageView app12;
        private ImageView app13;
        private ImageView app14;
        private ImageView app2;
        private ImageView app21;
        private ImageView app22;
        private ImageView app23;
        private ImageView app24;
        private ImageView app3;
        private ImageView app31;
        private ImageView app32;
        private ImageView app33;
        private ImageView app34;
        private ImageView app4;
        private ImageView app41;
        private ImageView app42;
        private ImageView app43;
        private ImageView app44;
        /**
         * The grid containers for slots 1 to 3 are found only in widget mode. When they are null,
         * a category entry in those slots is drawn as one icon.
         */
        private RelativeLayout rvMoreApps1;
        private RelativeLayout rvMoreApps2;
        private RelativeLayout rvMoreApps3;
        private RelativeLayout rvMoreApps4;
        private ImageView bgColor;
        private CardView cvCategoryOptionsIcon1;
        private CardView cvCategoryOptionsIcon2;
        private CardView cvCategoryOptionsIcon3;
        private CardView cardView;
        private LinearLayout llCategory;
        public DataObjectHolder(View itemView, boolean iswidget) {
            super(itemView);
            // iswidget is true for every render type except RenderType_NoMainScreen, as computed
            // in onCreateViewHolder.
            if (!iswidget) {
                Tittle = (TextView) itemView.findViewById(R.id.tvCategoryName);
                btOptions = (RelativeLayout) itemView.findViewById(R.id.btCategoryOptions);
                llCategory =  (LinearLayout)itemView.findViewById(R.id.categoryLayout);
            }
            else {
                app11 = (ImageView) itemView.findViewById(R.id.ivAppIcon11);
                app12 = (ImageView) itemView.findViewById(R.id.ivAppIcon12);
                app13 = (ImageView) itemView.findViewById(R.id.ivAppIcon13);
                app14 = (ImageView) itemView.findViewById(R.id.ivAppIcon14);
                app21 = (ImageView) itemView.findViewById(R.id.ivAppIcon21);
                app22 = (ImageView) itemView.findViewById(R.id.ivAppIcon22);
                app23 = (ImageView) itemView.findViewById(R.id.ivAppIcon23);
                app24 = (ImageView) itemView.findViewById(R.id.ivAppIcon24);
                app31 = (ImageView) itemView.findViewById(R.id.ivAppIcon31);
                app32 = (ImageView) itemView.findViewById(R.id.ivAppIcon32);
                app33 = (ImageView) itemView.findViewById(R.id.ivAppIcon33);
                app34 = (ImageView) itemView.findViewById(R.id.ivAppIcon34);
                rvMoreApps1 = itemView.findViewById(R.id.rvMoreApps1);
                rvMoreApps2 = itemView.findViewById(R.id.rvMoreApps2);
                rvMoreApps3 = itemView.findViewById(R.id.rvMoreApps3);
            }
            // Slot 4, its grid and the color views are looked up in both modes, because every mode
            // draws slot 4 and its overflow grid.
            app1 = (ImageView) itemView.findViewById(R.id.ivAppIcon1);
            app2 = (ImageView) itemView.findViewById(R.id.ivAppIcon2);
            app3 = (ImageView) itemView.findViewById(R.id.ivAppIcon3);
            app4 = (ImageView) itemView.findViewById(R.id.ivAppIcon4);
            rvMoreApps4 = (RelativeLayout) itemView.findViewById(R.id.rvMoreApps4);
            app41 = (ImageView) itemView.findViewById(R.id.ivAppIcon41);
            app42 = (ImageView) itemView.findViewById(R.id.ivAppIcon42);
            app43 = (ImageView) itemView.findViewById(R.id.ivAppIcon43);
            app44 = (ImageView) itemView.findViewById(R.id.ivAppIcon44);
            bgColor = (ImageView) itemView.findViewById(R.id.bgColor);
            cvCategoryOptionsIcon1 = (CardView) itemView.findViewById(R.id.cvCategoryOptionsIcon1);
            cvCategoryOptionsIcon2 = (CardView) itemView.findViewById(R.id.cvCategoryOptionsIcon2);
            cvCategoryOptionsIcon3 = (CardView) itemView.findViewById(R.id.cvCategoryOptionsIcon3);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
        }
    }

    /**
     * Stores all collaborators; renderType should be one of the three RenderType constants,
     * because it picks both the layout and the holder mode.
     */
    public RecycleViewCategory2Adapter(Context ctx, int renderType, int numberOfColumns, List<AppCategory> categories, RecycleViewAppsAdapter.appOnLongClickListenner onAppLongOnClickListenner, onOptionsButtonClick onOptionsButtonClick, Helper.ColorHelper colorHelper) {
        this.context = ctx;
        this.onOptionsButtonClick = onOptionsButtonClick;
        this.categories = categories;
        this.appOnLongClickListenner = onAppLongOnClickListenner;
        this.colorHelper = colorHelper;
        this.numOfColumns = numberOfColumns;
        this.renderType = renderType;
    }

    /**
     * Same as the full constructor but leaves renderType at RenderType_NoMainScreen.
     */
    public RecycleViewCategory2Adapter(Context ctx, int numberOfColumns, List<AppCategory> categories, RecycleViewAppsAdapter.appOnLongClickListenner onAppLongOnClickListenner, onOptionsButtonClick onOptionsButtonClick, Helper.ColorHelper colorHelper) {
        this.context = ctx;
        this.onOptionsButtonClick = onOptionsButtonClick;
        this.categories = categories;
        this.appOnLongClickListenner = onAppLongOnClickListenner;
        this.colorHelper = colorHelper;
        this.numOfColumns = numberOfColumns;
    }

    /**
     * Inflates layout4 for the widgets mode, layout3 for the bottom-widgets mode and layout2 for
     * anything else. The holder is built in non-widget mode only when renderType equals
     * RenderType_NoMainScreen.
     */
    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        if(renderType == RenderType_MainScreenWithWidgets) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.theme_infinity_cardview_category_layout4, parent, false);
        }
        else if (renderType == RenderType_MainScreenWithBottonWidgets) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.theme_infinity_cardview_category_layout3, parent, false);
        }
        else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.theme_infinity_cardview_category_layout2, parent, false);
        }
        return new DataObjectHolder(view, renderType != RenderType_NoMainScreen);
    }
    /**
     * Margins are in pixels. If the layout params do not support margins, the call changes
     * nothing; requestLayout is needed so the new margins are applied on the next layout pass.
     */
    private void setMargins(LinearLayout linearLayout,int left, int top, int right, int bottom) {
        if (linearLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            linearLayout.requestLayout();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull  DataObjectHolder holder, @SuppressLint("RecyclerView") int position) {
        // Converts 15 dp and 7 dp to pixels for this screen and truncates them. For example, at
        // density 1.5, 15 dp gives 22 px and 7 dp gives 10 px (10.5 truncated).
        int sideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,15, this.context.getResources().getDisplayMetrics());
        int centerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,7, this.context.getResources().getDisplayMetrics());
        if (renderType == RenderType_NoMainScreen) {

            // With three columns, both even and odd positions get only a 7 dp left margin.
            if (numOfColumns == 3) {
                if (position % 2 == 0) {
                    setMargins(holder.llCategory, centerMargin,0,  0, 0);
                }
                else if (position % 2 == 1) {
                    setMargins(holder.llCategory, centerMargin,0,  0, 0);
                }
                else {
                    setMargins(holder.llCategory, 0,0,  0, 0);
                }
            }
            else {
                // Two-column spacing: even positions (left column) get 15 dp outside and 7 dp
                // toward the center, and odd positions get the mirror. Position 0 therefore has
                // left 15 and right 7, position 1 has left 7 and right 15, and the gap between the
                // columns is 14 dp.
                if (position % 2 == 0) {
                    setMargins(holder.llCategory, sideMargin,0,  centerMargin, 0);
                }
                else {
                    setMargins(holder.llCategory, centerMargin,0,  sideMargin, 0);
                }
            }

            holder.Tittle.setText(categories.get(position).getName());
            // Colors are read from colorHelper on every bind, which is why updateColor only needs
            // to swap the helper and rebind.
            holder.bgColor.setBackgroundColor(colorHelper.getAssentColor());
            holder.Tittle.setTextColor(colorHelper.getContrastColor());

            // The handler reads categories at tap time using the position captured at bind time.
            // Data changes should therefore go through upDateData, which rebinds every row so the
            // indexes match again.
            holder.Tittle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onOptionsButtonClick != null) {
                        onOptionsButtonClick.onClick(categories.get(position));
                    }
                }
            });

            holder.cvCategoryOptionsIcon1.setCardBackgroundColor(colorHelper.getContrastColor());
            holder.cvCategoryOptionsIcon2.setCardBackgroundColor(colorHelper.getContrastColor());
            holder.cvCategoryOptionsIcon3.setCardBackgroundColor(colorHelper.getContrastColor());
        }

        // Slot 1 handling, repeated for slots 2 and 3. For a plain app, or when the card has no
        // grid for the slot, setupApp draws one icon. A category entry on a widget card hides the
        // icon with GONE so the grid takes its place, and setupCategory fills the grid. With no
        // entry, the slot is cleared.
        if(categories.get(position).getApps().size() >= 1) {
            if(!categories.get(position).getApps().get(0).isCategory() || holder.rvMoreApps1 == null) {
                setupApp(categories.get(position).getApps().get(0), holder.app1, holder.app11, holder.app12, holder.app13, holder.app14, holder.rvMoreApps1);
            }
            else {
                clearView(holder.app1, holder.rvMoreApps1);
                holder.rvMoreApps1.setVisibility(View.VISIBLE);
                holder.app1.setVisibility(View.GONE);
                setupCategory(categories.get(position).getApps().get(0), holder.app11, holder.app12, holder.app13, holder.app14, holder.rvMoreApps1);
            }
        }
        else {
            clearView(holder.app1, holder.rvMoreApps1);
        }

        // Slot 2 follows the same rules as slot 1, using entry index 1.
        if(categories.get(position).getApps().size() >= 2) {
            if(!categories.get(position).getApps().get(1).isCategory() || holder.rvMoreApps2 == null) {
                setupApp(categories.get(position).getApps().get(1), holder.app2, holder.app21, holder.app22, holder.app23, holder.app24, holder.rvMoreApps2);
            }
            else {
                clearView(holder.app2, holder.rvMoreApps2);
                holder.rvMoreApps2.setVisibility(View.VISIBLE);
                holder.app2.setVisibility(View.GONE);
                setupCategory(categories.get(position).getApps().get(1), holder.app21, holder.app22, holder.app23, holder.app24, holder.rvMoreApps2);
            }
        }
        else {
            clearView(holder.app2, holder.rvMoreApps2);
        }

        // Slot 3 follows the same rules as slot 1, using entry index 2.
        if(categories.get(position).getApps().size() >= 3) {
            if(!categories.get(position).getApps().get(2).isCategory() || holder.rvMoreApps3 == null) {
                setupApp(categories.get(position).getApps().get(2), holder.app3, holder.app31, holder.app32, holder.app33, holder.app34, holder.rvMoreApps3);
            }
            else {
                clearView(holder.app3, holder.rvMoreApps3);
                holder.rvMoreApps3.setVisibility(View.VISIBLE);
                holder.app3.setVisibility(View.GONE);
                setupCategory(categories.get(position).getApps().get(2), holder.app31, holder.app32, holder.app33, holder.app34, holder.rvMoreApps3);
            }
        }
        else {
            clearView(holder.app3, holder.rvMoreApps3);
        }

        // Exactly four entries puts the fourth entry in slot 4 as a single icon or a category
        // preview; more than four switches slot 4 to the overflow grid in the branch below, and
        // fewer than four clears slot 4 as slots 1 to 3 are cleared.
        if(categories.get(position).getApps().size() == 4) {
            // A plain app goes through setupApp, which hides rvMoreApps4 and shows app4 with the
            // app's icon.
            if(!categories.get(position).getApps().get(3).isCategory()) {
                setupApp(categories.get(position).getApps().get(3), holder.app4, holder.app41, holder.app42, holder.app43, holder.app44, holder.rvMoreApps4);
            }
            else {
                // A category entry shows slot 4's grid instead of its single icon, and
                // setupCategory fills the grid with that category's first apps.
                holder.rvMoreApps4.setVisibility(View.VISIBLE);
                holder.app4.setVisibility(View.GONE);
                setupCategory(categories.get(position).getApps().get(3), holder.app41, holder.app42, holder.app43, holder.app44, holder.rvMoreApps4);
            }
        }
        else if(categories.get(position).getApps().size() > 4){
            // More than four entries: the fourth slot becomes a grid of the remaining icons
            holder.rvMoreApps4.setVisibility(View.VISIBLE);
            holder.app4.setVisibility(View.GONE);
            // The cells are emptied first, so cells without a matching entry stay blank. With five
            // entries, for example, only app41 and app42 get icons.
            holder.app41.setImageDrawable(null);
            holder.app42.setImageDrawable(null);
            holder.app43.setImageDrawable(null);
            holder.app44.setImageDrawable(null);

            if (categories.get(position).getApps().size() >= 4) {
                if (!categories.get(position).getApps().get(3).isCategory()) {
                    // Entry index 3 goes to app41. A plain app shows its own icon, and a category
                    // shows the icon of its first app.
                    holder.app41.setImageDrawable(categories.get(position).getApps().get(3).getIcon());
                } else {
                    // A category entry with no apps leaves this cell empty.
                    if (categories.get(position).getApps().get(3).getApps().size() > 0) {
                        holder.app41.setImageDrawable(categories.get(position).getApps().get(3).getApps().get(0).getIcon());
                    }
                }
            }

            // Entry index 4 goes to app42, with the same app-or-first-app rule.
            if (categories.get(position).getApps().size() >= 5) {
                if (!categories.get(position).getApps().get(4).isCategory()) {
                    holder.app42.setImageDrawable(categories.get(position).getApps().get(4).getIcon());
                } else {
                    if (categories.get(position).getApps().get(4).getApps().size() > 0) {
                        holder.app42.setImageDrawable(categories.get(position).getApps().get(4).getApps().get(0).getIcon());
                    }
                }
            }
            // Entry index 5 goes to app43.
            if (categories.get(position).getApps().size() >= 6) {
                if (!categories.get(position).getApps().get(5).isCategory()) {
                    holder.app43.setImageDrawable(categories.get(position).getApps().get(5).getIcon());
                } else {
                    if (categories.get(position).getApps().get(5).getApps().size() > 0) {
                        holder.app43.setImageDrawable(categories.get(position).getApps().get(5).getApps().get(0).getIcon());
                    }
                }
            }
            // Entry index 6 goes to app44 and is the last one previewed. With nine entries, for
            // example, the grid shows entries 4 to 7, and entries 8 and 9 have no icon.
            if (categories.get(position).getApps().size() >= 7) {
                if (!categories.get(position).getApps().get(6).isCategory()) {
                    holder.app44.setImageDrawable(categories.get(position).getApps().get(6).getIcon());
                } else {
                    if (categories.get(position).getApps().get(6).getApps().size() > 0) {
                        holder.app44.setImageDrawable(categories.get(position).getApps().get(6).getApps().get(0).getIcon());
                    }
                }
            }
            // Tapping the overflow grid passes the whole row's category to the listener, not any
            // single entry in the grid.
            holder.rvMoreApps4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    appOnLongClickListenner.onClick(categories.get(position));
                }
            });
        }
        else {
            // With fewer than four entries, slot 4 is hidden the same way as the empty slots
            // above.
            clearView(holder.app4, holder.rvMoreApps4);
        }

        // The options button exists only on no-main-screen cards; on widget cards btOptions is
        // null, so this branch guards it.
        if (renderType == RenderType_NoMainScreen) {
            holder.btOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onOptionsButtonClick != null) {
                        onOptionsButtonClick.onClick(categories.get(position));
                    }
                }
            });
        }
    }
    /**
     * Fills up to four preview icons from the category's own apps; icon views left unfilled are
     * cleared, so a recycled row shows no icons of an earlier category.
     */
    private void setupCategory(AppInfo cat, ImageView appIcon1, ImageView appIcon2, ImageView appIcon3, ImageView appIcon4, RelativeLayout btMoreApps) {
        // Each preview cell takes the category's app at the same index, or null when the category
        // has fewer apps. A category with two apps, for example, shows icons in cells 1 and 2 and
        // clears cells 3 and 4.
        appIcon1.setImageDrawable(cat.getApps().size() >= 1 ? cat.getApps().get(0).getIcon() : null);
        appIcon2.setImageDrawable(cat.getApps().size() >= 2 ? cat.getApps().get(1).getIcon() : null);
        appIcon3.setImageDrawable(cat.getApps().size() >= 3 ? cat.getApps().get(2).getIcon() : null);
        appIcon4.setImageDrawable(cat.getApps().size() >= 4 ? cat.getApps().get(3).getIcon() : null);
        // Tapping the grid opens the nested category through the shared listener's onClick.
        btMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appOnLongClickListenner.onClick(cat.getAppCategory());
            }
        });
        btMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appOnLongClickListenner.onClick(cat.getAppCategory());
            }
        });
    }
    private void setupApp(final AppInfo app, ImageView appIcon1, ImageView appIcon2, ImageView appIcon3, ImageView appIcon4, ImageView appIcon5, RelativeLayout btMoreApps) {
        // Hides the slot's icon with INVISIBLE and its grid with GONE before redrawing, so a
        // recycled card does not keep the state of an earlier entry.
        clearView(appIcon1, btMoreApps);
        // The category preview grid is only filled where the layout has one; without it, as for
        // slots 1 to 3 in the no-main-screen mode, a category entry is drawn as one icon.
        if (app.isCategory() && btMoreApps != null) {
            // Shows up to the first four apps of the category in the grid cells. The loop stops at
            // whichever is smaller: four, or the category's app count.
            btMoreApps.setVisibility(View.VISIBLE);
            for (int i = 0;i < app.getApps().size() && i < 4; i++) {
                switch (i) {
                    case 0:appIcon2.setImageDrawable(app.getApps().get(i).getIcon());break;
                    case 1:appIcon3.setImageDrawable(app.getApps().get(i).getIcon());break;
                    case 2:appIcon4.setImageDrawable(app.getApps().get(i).getIcon());break;
                    case 3:appIcon5.setImageDrawable(app.getApps().get(i).getIcon());break;
                }
            }
        }
        else {
            if (btMoreApps != null) {
                btMoreApps.setVisibility(View.GONE);
            }
            // The icon was made INVISIBLE by clearView above, so it has to be made visible again
            // here.
            appIcon1.setVisibility(View.VISIBLE);
            appIcon1.setImageDrawable(app.getIcon());
        }
        // The grid gets handlers only when the card has one, because its view is null on cards
        // without that grid.
        if (btMoreApps != null) {
            btMoreApps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(app.isCategory()) {
                        appOnLongClickListenner.onClick(app.getAppCategory());
                    }
                    else {
                        // getLaunchIntentForPackage returns null for a package that has no
                        // launcher activity; the tap then does nothing.
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(app.getPackage());
                        if (launchIntent != null) {
                            context.startActivity(launchIntent);
                        }
                    }
                }
            });
            // Returning true consumes the long press, so the click handler does not also run when
            // the finger lifts.
            btMoreApps.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    appOnLongClickListenner.onLongClick(app);
                    return true;
                }
            });
        }
        // The single icon gets the same tap rules as the grid: a category opens through the
        // listener, and an app is launched if the package manager returns a launch intent.
        appIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(app.isCategory()) {
                    appOnLongClickListenner.onClick(app.getAppCategory());
                }
                else {
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(app.getPackage());
                    if (launchIntent != null) {
                        context.startActivity(launchIntent);
                    }
                }
            }
        });
        // A long press passes the entry itself, whether app or category, rather than its category.
        appIcon1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                appOnLongClickListenner.onLongClick(app);
                return true;
            }
        });
    }
    /**
     * Both arguments may be null because some holder views are looked up only in one mode.
     * INVISIBLE keeps the icon's space in the layout, while GONE removes the grid from the layout.
     */
    private void clearView(ImageView app1, RelativeLayout btMoreApps) {
        if (app1 != null) {
            app1.setVisibility(View.INVISIBLE);
        }
        if (btMoreApps != null) {
            btMoreApps.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One card per category; an empty list shows no cards.
        return categories.size();
    }

    /**
     * Swaps the color source and rebinds every row, since the colors are applied only during bind.
     */
    public void updateColor(Helper.ColorHelper colorHelper) {
        this.colorHelper = colorHelper;
        notifyDataSetChanged();
    }
    /**
     * Replaces the colors and the data together, then uses the single-argument overload to store
     * the list and rebind.
     */
    public void upDateData(List<AppCategory> categories, Helper.ColorHelper colorHelper) {
        this.colorHelper = colorHelper;
        this.upDateData(categories);
    }
    public void upDateData(List<AppCategory> categories) {
        // Stores the new list reference and rebinds all rows, so the positions captured by click
        // handlers match the new list.
        this.categories = categories;
        notifyDataSetChanged();
    }

}
