/*
 * Converts dp to pixels by scaling with densityDpi / 160; at 320 dpi, 10 dp gives 20 px.
 */
package com.app.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DimensionUtil {

    public static float dpToPx(float dp,Context context){
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
