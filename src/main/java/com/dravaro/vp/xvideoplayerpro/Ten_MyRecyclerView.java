/*
 * A RecyclerView whose vertical fling speed is cut to nine tenths before normal fling handling.
 */
package com.dravaro.vp.xvideoplayerpro;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class Ten_MyRecyclerView extends RecyclerView {
    public Ten_MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The compound assignment truncates back to int, so a velocity of 15 becomes 13 (13.5
        // truncated) and 1000 becomes 900.
        velocityY *= 0.9;
        return super.fling(velocityX, velocityY);
    }
}
