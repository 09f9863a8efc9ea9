/*
 * Image view that is measured as a square.
 */
package eyn.basequiz.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView whose height always follows its width.
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent measure runs first to settle the width, and passing that width for both sides
        // drops whatever height was measured, so a view 200 pixels wide ends up 200 by 200.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
