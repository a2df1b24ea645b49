package com.bravera.warisshahkalam;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Fades and shrinks a page as it is swiped away from the centre; the centred page stays whole.
 */
public class ViewpagerTransformations implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
        // Pages one width or more away are clamped: they are invisible and at 3/4 scale. For
        // example, position 0.5 gives alpha 0.5 and scale 0.875.
        float away = Math.min(Math.abs(position), 1);
        page.setAlpha(1 - away);
        page.setScaleX(1 - away / 4);
        page.setScaleY(1 - away / 4);
    }
}
