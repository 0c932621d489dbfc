package app.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.w0_2;
import androidx.recyclerview.widget.z0_2;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.melsano.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws one guide line per entry in debugItems; that list starts empty and unmodifiable, so as
 * written nothing is ever drawn.
 */
public final class CarouselDebugDecoration extends w0_2 {
    public final Paint strokePaint;
    public final List<x1.d_2> debugItems = Collections.unmodifiableList(new ArrayList());

    public CarouselDebugDecoration() {
        Paint paint = new Paint();
        this.strokePaint = paint;
        paint.setStrokeWidth(5.0f);
        paint.setColor(-65281);
    }

    @Override
    public final void b(Canvas canvas, RecyclerView recyclerView) {
        // The width is reread from resources on every draw, overriding the 5px set in the
        // constructor.
        float dimension = recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width);
        Paint paint = this.strokePaint;
        paint.setStrokeWidth(dimension);
        for (x1.d_2 item : this.debugItems) {
            item.getClass();
            ThreadLocal tempArray = e0.a_2.a;
            // Blend magenta towards blue by a fraction of 0
            float inverseFraction = 1.0f - 0.0f;
            // With a blend fraction of 0 every channel keeps its magenta value, e.g. red = 0*0 +
            // 255*1 = 255, so the stroke stays magenta.
            float alpha = Color.alpha(-16776961) * 0.0f + Color.alpha(-65281) * inverseFraction;
            float red = Color.red(-16776961) * 0.0f + Color.red(-65281) * inverseFraction;
            float green = Color.green(-16776961) * 0.0f + Color.green(-65281) * inverseFraction;
            float blue = Color.blue(-16776961) * 0.0f + Color.blue(-65281) * inverseFraction;
            paint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));
            // Vertical layouts get a line along x = 0 from the top padding edge to the bottom;
            // horizontal ones get a line along y = 0.
            if (((CarouselLayoutManager) recyclerView.getLayoutManager()).A0()) {
                x1.c_2 topHelper = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p;
                // When orientation b is 0 the top is 0, otherwise it is the parent's top padding.
                float top = topHelper.b == 0 ? 0 : topHelper.c.E();
                x1.c_2 bottomHelper = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p;
                int bottom;
                if (bottomHelper.b == 0) {
                    bottom = bottomHelper.c.o;
                } else {
                    z0_2 parentLayout = bottomHelper.c;
                    // Bottom excludes the bottom padding only when orientation b is not 0.
                    bottom = parentLayout.o - parentLayout.B();
                }
                canvas.drawLine(0.0f, top, 0.0f, bottom, paint);
            } else {
                x1.c_2 leftHelper = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p;
                // Left padding is applied only when orientation b is 0, mirroring the vertical
                // branch.
                float left = leftHelper.b == 0 ? leftHelper.c.C() : 0;
                x1.c_2 rightHelper = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p;
                int right;
                if (rightHelper.b == 0) {
                    z0_2 parentLayout2 = rightHelper.c;
                    right = parentLayout2.n - parentLayout2.D();
                } else {
                    right = rightHelper.c.n;
                }
                canvas.drawLine(left, 0.0f, right, 0.0f, paint);
            }
        }
    }
}
