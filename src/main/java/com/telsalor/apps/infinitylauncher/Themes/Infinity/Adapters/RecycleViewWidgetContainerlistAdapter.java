/*
 * Shows a fixed list of five widget container choices and reports the user's pick to the listener.
 * Each row reveals one of five preview layouts and sets its name string. onBindViewHolder picks
 * the visible layout from the row position. The row's click handler then reads back which layout
 * is visible and uses it to choose the type number passed to onClick, so the number a row reports
 * depends on that visibility rather than on the position.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telsalor.apps.infinitylauncher.R;

/**
 * <h3>ThemeInfinity</h3>
 *
 * RecycleViewWidgetContainerlistAdapter
 * A list of widget containers to select from
 */
public class RecycleViewWidgetContainerlistAdapter extends RecyclerView.Adapter<RecycleViewWidgetContainerlistAdapter.DataObjectHolder> {
    /**
     * Receives the container type number whenever a row is clicked; the constructor stores it as
     * given, and every row's click handler calls it.
     */
    private onClickListenner onClickListenner;
    private Context context;

    public static class DataObjectHolder extends RecyclerView.ViewHolder{
        private TextView tvName;
        /**
         * The five preview layouts of one row; after a bind exactly one of them is visible.
         */
        private LinearLayout ll_type1,ll_type2,ll_type2_1,ll_type3,ll_type4;




        public DataObjectHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvWidgetName);
            ll_type1 = itemView.findViewById(R.id.ll_type_1);
            ll_type2 = itemView.findViewById(R.id.ll_type_2);
            ll_type2_1 = itemView.findViewById(R.id.ll_type_2_1);
            ll_type3 = itemView.findViewById(R.id.ll_type_3);
            ll_type4 = itemView.findViewById(R.id.ll_type_4);
        }
    }

    /**
     * Clicklistenner for when a widget container is clicked
     */
    public interface onClickListenner{
        /**
         * Called when an item widget container is clicked
         * @param layoutType The selected container type
         */
        void onClick(int layoutType);
    }

    /**
     * A list of widget containers to select from
     * @param context The context
     * @param onClickListenner The clicklistenner to listen for when an item is clicked
     */
    public RecycleViewWidgetContainerlistAdapter(Context context, onClickListenner onClickListenner) {
        this.context = context;
        this.onClickListenner = onClickListenner;
    }


    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated from the parent's context; the stored context is used only to load
        // the name strings.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_infinity_cardview_widget_container_item, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        // Every case sets all five layouts explicitly, because a recycled holder may still show
        // the layout of the row it was bound to before.
        switch(position){
            case 0:
                holder.ll_type1.setVisibility(View.VISIBLE);
                holder.ll_type2_1.setVisibility(View.GONE);
                holder.ll_type2.setVisibility(View.GONE);
                holder.ll_type3.setVisibility(View.GONE);
                holder.ll_type4.setVisibility(View.GONE);

                holder.tvName.setText(context.getText(R.string.widgetContainerType1));
                break;
            // Position 1 shows ll_type2_1, whose click reports 4, so row order and reported
            // numbers differ: positions 0, 1, 2, 3, 4 report 0, 4, 1, 2, 3.
            case 1:
                holder.ll_type1.setVisibility(View.GONE);
                holder.ll_type2.setVisibility(View.GONE);
                holder.ll_type3.setVisibility(View.GONE);
                holder.ll_type4.setVisibility(View.GONE);

                holder.ll_type2_1.setVisibility(View.VISIBLE);
                holder.tvName.setText(context.getText(R.string.widgetContainerType5));
                break;
            case 2:
                holder.ll_type1.setVisibility(View.GONE);
                holder.ll_type2.setVisibility(View.VISIBLE);
                holder.ll_type2_1.setVisibility(View.GONE);
                holder.ll_type3.setVisibility(View.GONE);
                holder.ll_type4.setVisibility(View.GONE);
                holder.tvName.setText(context.getText(R.string.widgetContainerType2));
                break;
            case 3:
                holder.ll_type1.setVisibility(View.GONE);
                holder.ll_type2.setVisibility(View.GONE);
                holder.ll_type3.setVisibility(View.VISIBLE);
                holder.ll_type2_1.setVisibility(View.GONE);
                holder.ll_type4.setVisibility(View.GONE);
                holder.tvName.setText(context.getText(R.string.widgetContainerType3));
                break;
            case 4:
                holder.ll_type1.setVisibility(View.GONE);
                holder.ll_type2.setVisibility(View.GONE);
                holder.ll_type3.setVisibility(View.GONE);
                holder.ll_type4.setVisibility(View.VISIBLE);
                holder.ll_type2_1.setVisibility(View.GONE);
                holder.tvName.setText(context.getText(R.string.widgetContainerType4));
                break;
        }
        // The handler reads the holder's visibility at click time, so it reports the type of
        // whichever row the holder is bound to when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Because each bind leaves only one layout visible, only one branch can match, and
                // the order of these checks does not change the result.
                if (holder.ll_type1.getVisibility() == View.VISIBLE){
                    onClickListenner.onClick(0);
                }else if (holder.ll_type2.getVisibility() == View.VISIBLE){
                    onClickListenner.onClick(1);
                }else if (holder.ll_type3.getVisibility() == View.VISIBLE){
                    onClickListenner.onClick(2);
                }else if (holder.ll_type4.getVisibility() == View.VISIBLE){
                    onClickListenner.onClick(3);
                }else if (holder.ll_type2_1.getVisibility() == View.VISIBLE){
                    onClickListenner.onClick(4);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Fixed at five to match cases 0 to 4 in onBindViewHolder; a position outside them would
        // leave the holder's previous layouts and name in place.
        return 5;
    }
}
