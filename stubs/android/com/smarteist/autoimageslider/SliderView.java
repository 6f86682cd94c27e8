// Stand-in for com.smarteist.autoimageslider.SliderView (smarteist Android-Image-Slider), which no
// registry here serves. A plain FrameLayout that shows the adapter's pages one at a time;
// startAutoCycle() moves to the next page every two seconds (the library's default), and
// stopAutoCycle() stops that. Only the members the app calls.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {

    private static final long SCROLL_TIME_MS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int currentPage;

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 0) {
                showPage((currentPage + 1) % getChildCount());
            }
            handler.postDelayed(this, SCROLL_TIME_MS);
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        addPages(adapter);
    }

    private <VH extends SliderViewAdapter.ViewHolder> void addPages(SliderViewAdapter<VH> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            VH holder = adapter.onCreateViewHolder(this);
            adapter.onBindViewHolder(holder, i);
            addView(holder.itemView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        showPage(0);
    }

    public void startAutoCycle() {
        handler.removeCallbacks(cycleTask);
        handler.postDelayed(cycleTask, SCROLL_TIME_MS);
    }

    public void stopAutoCycle() {
        handler.removeCallbacks(cycleTask);
    }

    private void showPage(int page) {
        currentPage = page;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == page ? View.VISIBLE : View.GONE);
        }
    }
}
