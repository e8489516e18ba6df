/*
 * Lays out rows of app widgets in a RecyclerView, one row per WidgetContainer. A container's
 * layout type selects both the card layout in onCreateViewHolder, via getItemViewType, and the
 * binding branch in onBindViewHolder. Types 1 and 5 show a single widget, while types 2, 3 and 4
 * place widgets into that many slots by each widget's position value. The hosted AppWidgetHostView
 * objects belong to the containers, not the holders, so binding detaches each one from any
 * previous parent before adding it. Long presses report the row's adapter position to the listener
 * given at construction.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telsalor.apps.infinitylauncher.R;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppInfo;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.HorizontalLinearLayoutSquered;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.WidgetContainer;

import java.util.List;

public class CustomWidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<WidgetContainer> widgetsContainer;
    private List<AppInfo> Apps;
    private boolean hideName = false;
    private OnLongClickListenner onLongClickListenner;

    /**
     * The list reference is kept, not copied, so later changes to it are seen by getItemCount and
     * binding; the caller has to notify the adapter of them.
     */
    public CustomWidgetAdapter(final Context context, final List<WidgetContainer> widgetsContainer, OnLongClickListenner onLongClickListenner) {
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.widgetsContainer = widgetsContainer;
        this.onLongClickListenner = onLongClickListenner;


    }


    /**
     * Holds nothing beyond itemView; every slot is looked up by id with findViewById each time a
     * row is bound.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        // Any type other than 1, 5, 2 or 3 gets the four-slot layout. Type 0, for example, gets
        // that layout, but onBindViewHolder has no branch for 0, so its card stays empty.
        if(viewType == 1){
            View v = inflateHelper(R.layout.theme_infinity_cardview_widget, parent);
            vh = new ViewHolder(v);
        }else if(viewType == 5){
            View v = inflateHelper(R.layout.theme_infinity_cardview_widget2_1, parent);
            vh = new ViewHolder(v);
        }else if(viewType == 2){
            View v = inflateHelper(R.layout.theme_infinity_cardview_widget2, parent);
            vh = new ViewHolder(v);
        }else if(viewType == 3){
            View v = inflateHelper(R.layout.theme_infinity_cardview_widget3, parent);
            vh = new ViewHolder(v);
        }else{
            View v = inflateHelper(R.layout.theme_infinity_cardview_widget4, parent);
            vh = new ViewHolder(v);
        }

        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the view type is the layout type, RecyclerView only reuses a holder for a row of
        // the same type, which is what lets binding look up slots by id assuming the matching
        // layout.
        return widgetsContainer.get(position).getLayout_type();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // For types 1 and 5, only the first widget is shown and an empty widget list leaves the
        // card blank. A recycled holder keeps its earlier listener in that case; the widgets of
        // the row it showed before are taken out of its slots first.
        if(widgetsContainer.get(position).getLayout_type() == 1){
            ((ViewGroup) holder.itemView.findViewById(R.id.llWidget)).removeAllViews();
            if(widgetsContainer.get(position).getWidgets().size() >= 1){
                CardView mRoot = (CardView) holder.itemView.findViewById(R.id.cvWidgetItem);
                // Margins are set in raw pixels, not dp, and only type 1 cards get these margins
                // and a transparent background.
                setMargins(mRoot, 30, 10, 30, 20);
                mRoot.setCardBackgroundColor(Color.TRANSPARENT);
                HorizontalLinearLayoutSquered tmp = (HorizontalLinearLayoutSquered) holder.itemView.findViewById(R.id.llWidget);
                AppWidgetHostView hostView = widgetsContainer.get(position).getWidgets().get(0).getWidget();

                // A view can have only one parent, and this host view may still sit in a slot of
                // another holder, where addView would throw IllegalStateException; it is detached
                // first.
                if(widgetsContainer.get(position).getWidgets().get(0).getWidget().getParent() != null)
                    ((ViewGroup)hostView.getParent()).removeView(hostView);

                tmp.addView(hostView);

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Reports the position captured at bind time, so it matches the list only
                        // while rows are rebound after changes. Returning false leaves the long
                        // click unconsumed.
                        onLongClickListenner.onLongClick(position);

                        return false;
                    }
                });

            }
        }else if(widgetsContainer.get(position).getLayout_type() == 5){
            ((ViewGroup) holder.itemView.findViewById(R.id.llWidget1)).removeAllViews();
            if(widgetsContainer.get(position).getWidgets().size() >= 1){
                LinearLayout tmp = (LinearLayout) holder.itemView.findViewById(R.id.llWidget1);
                AppWidgetHostView hostView = widgetsContainer.get(position).getWidgets().get(0).getWidget();
                if(widgetsContainer.get(position).getWidgets().get(0).getWidget().getParent() != null)
                    ((ViewGroup)hostView.getParent()).removeView(hostView);

                tmp.addView(hostView);

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onLongClickListenner.onLongClick(position);
                        return false;
                    }
                });
            }
        }else if(widgetsContainer.get(position).getLayout_type() == 2){
            // Both slots are emptied first so a recycled holder does not keep widgets from the row
            // it showed before.
            for (int id : new int[]{R.id.llWidget1, R.id.llWidget2})
                ((ViewGroup) holder.itemView.findViewById(id)).removeAllViews();
            for(int i = 0; i < widgetsContainer.get(position).getWidgets().size(); i++){
                LinearLayout tmp;
                // A widget whose position is 1 goes to the first slot; every other value, such as
                // 2, 0 or 7, goes to the second, and two widgets with the same position both land
                // in one slot.
                if(widgetsContainer.get(position).getWidgets().get(i).getPosition() == 1)
                    tmp = (LinearLayout) holder.itemView.findViewById(R.id.llWidget1);
                else
                    tmp = (LinearLayout) holder.itemView.findViewById(R.id.llWidget2);

                AppWidgetHostView hostView = widgetsContainer.get(position).getWidgets().get(i).getWidget();
                if(widgetsContainer.get(position).getWidgets().get(i).getWidget().getParent() != null)
                    ((ViewGroup)hostView.getParent()).removeView(hostView);
                tmp.addView(hostView);
            }

            // Unlike types 1 and 5, the listener is set even when the widget list is empty.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onLongClickListenner.onLongClick(position);
                    return false;
                }
            });

        }else if(widgetsContainer.get(position).getLayout_type() == 3){
            for (int id : new int[]{R.id.llWidget1, R.id.llWidget2, R.id.llWidget3})
                ((ViewGroup) holder.itemView.findViewById(id)).removeAllViews();
            for(int i = 0; i < widgetsContainer.get(position).getWidgets().size(); i++){
                LinearLayout tmp;
                // Position 1 maps to the first slot, 2 to the second, and any other value to the
                // third.
                if(widgetsContainer.get(position).getWidgets().get(i).getPosition() == 1)
                    tmp = (LinearLayout) holder.itemView.findViewById(R.id.llWidget1);
                else if(widgetsContainer.get(position).getWidgets().get(i).getPosition() == 2)
                    tmp = (LinearLayout) holder.itemView.findViewById(R.id.llWidget2);
                else
                    tmp = (LinearLayout) holder.itemView.findViewById(R.id.llWidget3);

                AppWidgetHostView hostView = widgetsContainer.get(position).getWidgets().get(i).getWidget();
                if(widgetsContainer.get(position).getWidgets().get(i).getWidget().getParent() != null)
                    ((ViewGroup)hostView.getParent()).removeView(hostView);
                tmp.addView(hostView);
            }

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onLongClickListenner.onLongClick(position);
                    return false;
                }
            });
        }else if(widgetsContainer.get(position).getLayout_type() == 4){
            for (int id : new int[]{R.id.llWidget1, R.id.llWidget2, R.id.llWidget3, R.id.llWidget4})
                ((ViewGroup) holder.itemView.findViewById(id)).removeAllViews();
            for(int i = 0; i < widgetsContainer.get(position).getWidgets().size(); i++){
                LinearLayout tmp;
                // Positions 1 to 3 map to their own slots; any other value, including 4 or 0, goes
                // to the fourth slot.
                if(widgetsContainer.get(position).getWidgets().get(i).getPosition() == 1)
                    tmp = (LinearLayout) holder.itemView.findViewById(R.id.llWidget1);
                else if(widgetsContainer.get(position).getWidgets().get(i).getPosition() == 2)
                    tmp = (LinearLayout) holder.itemView.findViewById(R.id.llWidget2);
                else if(widgetsContainer.get(position).getWidgets().get(i).getPosition() == 3)
                    tmp = (LinearLayout) holder.itemView.findViewById(R.id.llWidget3);
                else
                    tmp = (LinearLayout) holder.itemView.findViewById(R.id.llWidget4);

                AppWidgetHostView hostView = widgetsContainer.get(position).getWidgets().get(i).getWidget();
                if(widgetsContainer.get(position).getWidgets().get(i).getWidget().getParent() != null)
                    ((ViewGroup)hostView.getParent()).removeView(hostView);
                tmp.addView(hostView);
            }

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onLongClickListenner.onLongClick(position);
                    return false;
                }
            });
        }
    }

    /**
     * Does nothing when the view's layout parameters are not MarginLayoutParams; otherwise
     * requestLayout makes the new margins take effect on the next layout pass.
     */
    private void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    @Override
    public int getItemCount() {
        return widgetsContainer.size();
    }

    /* Helper Methods */

    private View inflateHelper(int layout, ViewGroup parent) {
        // Passing the parent with attachToRoot false lets the layout's root parameters be resolved
        // against the RecyclerView, while RecyclerView itself attaches the view later.
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(layout, parent, false);
    }

    /**
     * Implemented by the caller to receive the adapter position of a long-pressed widget row.
     */
    public interface OnLongClickListenner {
        public void onLongClick(int position);
    }

}
