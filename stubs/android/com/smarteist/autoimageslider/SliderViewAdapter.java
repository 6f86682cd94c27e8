// Stand-in for com.smarteist.autoimageslider.SliderViewAdapter (smarteist Android-Image-Slider),
// which no registry here serves. Only the members the app uses: the adapter SliderView draws its
// pages from, and the ViewHolder that carries each page's view.
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
