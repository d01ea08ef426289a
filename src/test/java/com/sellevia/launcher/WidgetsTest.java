/*
 * Robolectric tests for the launcher's custom views: auto-fitting text fields, rounded and square
 * image views, and the recycler list with its scaled layout manager. The drawAt helper measures,
 * lays out and draws a view into an offscreen bitmap at a chosen width and a fixed height of 100.
 * This settles any size that depends on layout before a test reads it. All tests share the one
 * application context from Robolectric.
 */
package com.sellevia.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.RoundedDrawable;
import com.sellevia.launcher.ui.RecyclerList;
import com.sellevia.launcher.ui.RoundedImageView;
import com.sellevia.launcher.ui.SquareImageView;
import com.sellevia.launcher.ui.SquareRoundedImageView;
import com.sellevia.widget.AutoFitEditText;
import com.sellevia.widget.AutoFitTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import host.Host;
import unnamed.ScaledLinearLayoutManager;

/**
 * Native graphics mode makes Paint measure text with real font metrics, and the breakText
 * assertions below depend on that.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest extends LauncherTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void drawAt(View view, int width) {
        // Both specs are EXACTLY, so the view gets exactly width by 100 whatever it asks for. The
        // bitmap matches that size and is dropped after drawing.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, 100);
        view.draw(new Canvas(Bitmap.createBitmap(width, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void autoFitTextsShrinkToOneLineDownToTheirMinimum() {
        // The sizes are given in px, so density does not scale them and the bounds are exactly 40
        // and 20 pixels.
        AttributeSet sizes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maxTextSize, "40px").addAttribute(R.attr.minTextSize, "20px").build();
        for (TextView view : new TextView[] {new AutoFitTextView(context, sizes), new AutoFitEditText(context, sizes)}) {
            // Padding is zeroed so the full 150 px is free for text, matching the width passed to
            // breakText below.
            view.setPadding(0, 0, 0, 0);
            view.setText("Calculator");
            drawAt(view, 150);
            float size = view.getTextSize();
            // "Calculator" neither fits at the 40 px maximum nor needs the 20 px minimum, so the
            // chosen size falls strictly between them.
            assertTrue(size < 40 && size > 20);
            Paint paint = new Paint();
            paint.setTextSize(size);
            // At the chosen size all 10 characters fit in 150 px, and at one pixel larger fewer
            // fit, so the view picks the largest one-line size to within a pixel.
            assertEquals(10, paint.breakText("Calculator", true, 150, null));
            paint.setTextSize(size + 1);
            assertTrue(paint.breakText("Calculator", true, 150, null) < 10);
            view.setText("A very long name of an app that never fits");
            drawAt(view, 150);
            // Text that cannot fit at any size stops at the 20 px minimum instead of shrinking
            // further.
            assertEquals(20f, view.getTextSize(), 0f);
            view.setText("Clock");
            drawAt(view, 150);
            // A short text grows back to the 40 px maximum, so each text change recomputes the
            // size and does not only shrink it.
            assertEquals(40f, view.getTextSize(), 0f);
        }
        // With no attributes, the minimum falls back to the sellevia_text_size_smallest dimension,
        // and a 50 px width forces the text down to that floor.
        AutoFitTextView defaults = new AutoFitTextView(context, Robolectric.buildAttributeSet().build());
        defaults.setText("A very long name of an app that never fits");
        drawAt(defaults, 50);
        assertEquals(context.getResources().getDimensionPixelSize(R.dimen.sellevia_text_size_smallest),
                defaults.getTextSize(), 0f);
    }

    @Test
    public void roundedImageViewsRoundTheirImageWithABorder() {
        // The icon's rounding comes from the app_item layout XML here, unlike the tile below,
        // which is built from explicit attributes.
        View row = LayoutInflater.from(context).inflate(R.layout.app_item, null);
        RoundedImageView icon = (RoundedImageView) row.findViewById(R.id.app_item_icon);
        icon.setImageBitmap(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
        RoundedDrawable image = (RoundedDrawable) icon.getDrawable();
        // The expected radius is 8 dp in pixels, for example 16 at density 2. The 0.5 tolerance
        // allows rounding to whole pixels.
        assertEquals(context.getResources().getDisplayMetrics().density * 8, image.getCornerRadius(), 0.5f);

        AttributeSet border = Robolectric.buildAttributeSet().addAttribute(R.attr.corner_radius, "6px")
                .addAttribute(R.attr.border_width, "2px").addAttribute(R.attr.border_color, "#ff0000").build();
        SquareRoundedImageView tile = new SquareRoundedImageView(context, border);
        // Setting the image wraps it in a RoundedDrawable that carries the view's radius, border
        // width and border color.
        tile.setImageDrawable(context.getDrawable(R.drawable.app_icon_bg));
        RoundedDrawable tileImage = (RoundedDrawable) tile.getDrawable();
        assertEquals(6f, tileImage.getCornerRadius(), 0f);
        assertEquals(2f, tileImage.getBorderWidth(), 0f);
        assertEquals(Color.RED, tileImage.getBorderColor());
        // Changing the border color after the image is set must reach the drawable already in the
        // view.
        tile.setBorderColor(ColorStateList.valueOf(Color.BLUE));
        assertEquals(Color.BLUE, ((RoundedDrawable) tile.getDrawable()).getBorderColor());
    }

    @Test
    public void squareImageViewsTakeTheirWidthAsHeight() {
        for (View view : new View[] {new SquareImageView(context), new SquareRoundedImageView(context)}) {
            // The 200 px exact height is overridden, and the measured height follows the 50 px
            // width.
            view.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            assertEquals(50, view.getMeasuredHeight());
        }
    }

    private static RecyclerView.Adapter<RecyclerView.ViewHolder> rows(final int count) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                // Each row is a plain view at least 100 px high, so the 100 px list shows about
                // one row and 50 rows leave room to scroll. Binding does nothing because the rows
                // have no content.
                View row = new View(parent.getContext());
                row.setMinimumHeight(100);
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    @Test
    public void recyclerListSlowsFlingsAndScrollsAtFullSpeedWhenAsked() {
        ScaledLinearLayoutManager layout = new ScaledLinearLayoutManager(context);
        RecyclerList list = new RecyclerList(context);
        list.setLayoutManager(layout);
        list.setAdapter(rows(50));
        drawAt(list, 300);
        // The slow velocity is 1.5 times the system minimum, fast enough for a plain RecyclerView
        // fling, yet the list rejects it. Three times that, 4.5 times the minimum, is accepted.
        int slow = (int) (android.view.ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 1.5);
        assertFalse(list.fling(0, slow));
        assertTrue(list.fling(0, slow * 3));
        // Stopping the fling leaves the list at rest for the scroll checks that follow.
        list.stopScroll();
        assertFalse(list.canScrollHorizontally(1));

        // Right after a scroll the scale factor is 1.0, full speed. After Host.idle runs a second
        // of main-looper work it is back to 0.8.
        list.scrollBy(0, 50);
        assertEquals(1.0, layout.getScaleFactor(), 0);
        Host.idle();
        assertEquals(0.8, layout.getScaleFactor(), 0);
    }
}
