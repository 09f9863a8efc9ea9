/*
 * Stand-in for the ad service's banner view, which is not rebuilt here: it takes the place the
 * layout gives it and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No ad service is reached: the request is accepted and nothing is loaded.
     */
    public void loadAd(AdRequest request) {
    }
}
