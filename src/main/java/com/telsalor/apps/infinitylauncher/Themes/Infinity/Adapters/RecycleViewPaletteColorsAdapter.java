/*
 * Lists palette choices as color swatches and marks the one whose type matches selectedPallet.
 * Each swatch has a name, a main color, a text color and a type code. Tapping a swatch passes its
 * PaletteColorDataHolder to the onClickListenner, then makes that swatch's type the selection and
 * redraws every row so the mark moves to it. PaletteColorDataHolder makes both of its colors fully
 * opaque when it is built.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telsalor.apps.infinitylauncher.R;

import java.util.List;

public class RecycleViewPaletteColorsAdapter extends RecyclerView.Adapter<RecycleViewPaletteColorsAdapter.DataObjectHolder> {

    /**
     * Type codes that identify palettes; the selection is matched against these codes, not against
     * list positions.
     */
    public static int LightVibrant = 1;
    public static int Vibrant = 2;
    public static int DarkVibrant = 3;
    public static int LightMuted = 4;
    public static int Muted = 5;
    public static int DarkMuted = 6;
    public static int Dominant = 7;
    /**
     * Default has no initializer, so as a static int it holds 0.
     */
    public static int Default;
    public static int Custom = 9;
    private List<PaletteColorDataHolder> palettes;
    private Context context;
    private LayoutInflater inflater;
    private onClickListenner onClickListenner;
    /**
     * Overwritten by the constructor argument; rows whose type equals this value show the selected
     * mark.
     */
    private int selectedPallet = Default;

    public RecycleViewPaletteColorsAdapter(Context context, List<PaletteColorDataHolder> palettes,int selectedPallet, onClickListenner onClickListenner) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onClickListenner = onClickListenner;
        this.palettes = palettes;
        this.selectedPallet=selectedPallet;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private boolean limitedload = false;
        private androidx.cardview.widget.CardView cvColor;
        private androidx.cardview.widget.CardView cvSelected;
        private androidx.cardview.widget.CardView cvPaletteTextColor;

        public DataObjectHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvPaletteName);
            cvColor = (CardView) itemView.findViewById(R.id.cvPaletteColor);
            cvSelected = (CardView) itemView.findViewById(R.id.cvSelected);
            cvPaletteTextColor=(CardView) itemView.findViewById(R.id.cvPaletteTextColor);
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.theme_infinity_cardview_colors, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        // Both branches set visibility because holders are recycled; a holder that showed the mark
        // for an earlier row must lose it here.
        if(this.palettes.get(position).getType()==selectedPallet){
            holder.cvSelected.setVisibility(View.VISIBLE);
        }else{
            holder.cvSelected.setVisibility(View.GONE);
        }
        holder.tvName.setText(palettes.get(position).getPaletteName());
        holder.cvColor.setCardBackgroundColor(palettes.get(position).getPaletteMainColor());
        holder.cvPaletteTextColor.setCardBackgroundColor(palettes.get(position).getPaletteTextColor());
        holder.cvColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the selection changes, so during the callback the list
                // still marks the previous palette.
                onClickListenner.onClick(palettes.get(position));
                updateSelected(palettes.get(position).getType());
            }
        });
    }

    /**
     * Redraws all rows rather than only the old and new ones, because each row finds out whether
     * it is selected by comparing types during bind.
     */
    private void updateSelected(int selectedType) {
        this.selectedPallet=selectedType;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return palettes.size();
    }

    public interface onClickListenner {
        void onClick(PaletteColorDataHolder palette);
    }

    /**
     * Value holder for one palette row; its type is matched against selectedPallet, and both of
     * its colors are stored opaque.
     */
    public static class PaletteColorDataHolder {
        private String paletteName;
        private int PaletteMainColor;
        private int PaletteTextColor;
        private int type;

        public PaletteColorDataHolder(int type, String paletteName, int PaletteMainColor, int PaletteTextColor) {
            this.type=type;
            this.PaletteMainColor = removeTransparentColor(PaletteMainColor);
            this.paletteName = paletteName;
            this.PaletteTextColor=removeTransparentColor(PaletteTextColor);
        }

        /**
         * Keeps red, green and blue and sets alpha to 255. Example: 0x80336699 becomes 0xFF336699,
         * so a half-transparent color is drawn as a solid swatch.
         */
        private int removeTransparentColor(int color) {
            return Color.argb(255, Color.red(color),
                    Color.green(color),
                    Color.blue(color));
        }

        public int getType() {
            return type;
        }
        public int getPaletteTextColor() {
            return PaletteTextColor;
        }
        public int getPaletteMainColor() {
            return PaletteMainColor;
        }

        public String getPaletteName() {
            return paletteName;
        }
    }
}
