/*
 * An ImageView that wraps every image it is given, and its background when mutateBackground is on,
 * in a RoundedDrawable and pushes the corner radius, border width, border colours and scale type
 * into that wrapper. Each setter stores its value and re-applies all of them through
 * updateDrawables and updateBackgroundDrawable, which descend into every layer of a LayerDrawable.
 * The view itself is told FIT_XY for every scale type except MATRIX, while getScaleType returns
 * the type that was asked for. XML attributes are read only by the three-argument constructor,
 * which the two-argument one calls.
 */
package com.sellevia.launcher.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.makeramen.RoundedDrawable;

import unnamed.AttrIds;

public class RoundedImageView extends ImageView {
    /**
     * Maps the android:scaleType attribute's enum value to a ScaleType; the static block fills it
     * in that enum's order, matrix at 0 through centerInside at 7.
     */
    private static final ScaleType[] scaleTypes;
    private float cornerRadius;
    private float borderWidth;
    private ColorStateList borderColors;
    private Drawable backgroundDrawable;
    private Drawable imageDrawable;
    private boolean mutateBackground;
    /**
     * Id of the last image set by resource; it is 0 after any other kind of image or a failed
     * load, and setImageResource skips a repeat of the same id.
     */
    private int resId;
    private ScaleType scaleType;

    public RoundedImageView(Context context) {
        super(context);
        this.cornerRadius = 0f;
        this.borderWidth = 0f;
        this.borderColors = ColorStateList.valueOf(Color.BLACK);
        this.mutateBackground = false;
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.cornerRadius = 0f;
        this.borderWidth = 0f;
        this.borderColors = ColorStateList.valueOf(Color.BLACK);
        this.mutateBackground = false;
        // Reads this view's styleable with defStyle as the default style attribute; the array is
        // recycled only after every value is read and applied.
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.Styleable.RoundedImageView, defStyle, 0);
        // An unset scale type gives -1 and falls back to FIT_CENTER.
        int index = a.getInt(AttrIds.Styleable.RoundedImageView_android_scaleType, -1);
        if (index >= 0) {
            setScaleType(scaleTypes[index]);
        } else {
            setScaleType(ScaleType.FIT_CENTER);
        }
        // -1 marks an unset dimension and any negative becomes 0 below, so there are no rounded
        // corners or border unless they are set.
        this.cornerRadius = (float) a.getDimensionPixelSize(AttrIds.Styleable.RoundedImageView_corner_radius, -1);
        this.borderWidth = (float) a.getDimensionPixelSize(AttrIds.Styleable.RoundedImageView_border_width, -1);
        if (this.cornerRadius < 0f) {
            this.cornerRadius = 0f;
        }
        if (this.borderWidth < 0f) {
            this.borderWidth = 0f;
        }
        this.borderColors = a.getColorStateList(AttrIds.Styleable.RoundedImageView_border_color);
        if (this.borderColors == null) {
            this.borderColors = ColorStateList.valueOf(Color.BLACK);
        }
        this.mutateBackground = a.getBoolean(AttrIds.Styleable.RoundedImageView_mutate_background, false);
        updateDrawables();
        // true wraps a background already present, but only when mutate_background is set.
        updateBackgroundDrawable(true);
        a.recycle();
    }

    protected void drawableStateChanged() {
        // Redraws on state changes so a border colour that depends on view state shows its new
        // value.
        super.drawableStateChanged();
        invalidate();
    }

    public ScaleType getScaleType() {
        return this.scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            // Every scale type except MATRIX hands FIT_XY to the view, while the requested type
            // reaches the RoundedDrawable through applyRoundedDrawable; MATRIX goes to the view
            // unchanged.
            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }
            updateDrawables();
            updateBackgroundDrawable(false);
            invalidate();
        }
    }

    public void setImageDrawable(Drawable drawable) {
        // Clearing resId makes a later setImageResource with the previous id load again instead of
        // being skipped.
        this.resId = 0;
        this.imageDrawable = RoundedDrawable.fromDrawable(drawable);
        updateDrawables();
        super.setImageDrawable(this.imageDrawable);
    }

    public void setImageBitmap(Bitmap bm) {
        this.resId = 0;
        this.imageDrawable = RoundedDrawable.fromBitmap(bm);
        updateDrawables();
        super.setImageDrawable(this.imageDrawable);
    }

    public void setImageResource(int resId) {
        if (this.resId != resId) {
            this.resId = resId;
            this.imageDrawable = createDrawableFromResource();
            updateDrawables();
            super.setImageDrawable(this.imageDrawable);
        }
    }

    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // super loads the URI into a drawable, which is then wrapped through setImageDrawable.
        setImageDrawable(getDrawable());
    }

    private Drawable createDrawableFromResource() {
        Drawable d = null;
        Resources r = getResources();
        if (r == null) {
            return d;
        }
        if (this.resId != 0) {
            try {
                d = r.getDrawable(this.resId);
            } catch (Exception e) {
                // A missing or failing resource is logged and resId is reset, and the null
                // drawable is passed on to RoundedDrawable.fromDrawable.
                Log.w("RoundedImageView", "Unable to find resource: " + this.resId, e);
                this.resId = 0;
            }
        }
        return RoundedDrawable.fromDrawable(d);
    }

    public void setBackground(Drawable background) {
        // Routes the newer API through setBackgroundDrawable, so both paths store and wrap the
        // background the same way.
        setBackgroundDrawable(background);
    }

    private void updateDrawables() {
        applyRoundedDrawable(this.imageDrawable);
    }

    private void updateBackgroundDrawable(boolean convert) {
        if (this.mutateBackground) {
            // convert is true in the constructor, for a new background and when mutateBackground
            // changes; parameter changes pass false and reuse the stored background.
            if (convert) {
                this.backgroundDrawable = RoundedDrawable.fromDrawable(this.backgroundDrawable);
            }
            applyRoundedDrawable(this.backgroundDrawable);
        }
    }

    private void applyRoundedDrawable(Drawable drawable) {
        if (drawable != null) {
            int i;

            // Drawables that are neither rounded nor layered are left untouched; each layer is
            // handled in turn, so nested layer lists are reached recursively.
            if (drawable instanceof RoundedDrawable) {
                ((RoundedDrawable) drawable).setScaleType(this.scaleType).setCornerRadius(this.cornerRadius).setBorderWidth(this.borderWidth).setBorderColor(this.borderColors);
            } else if (drawable instanceof LayerDrawable) {
                LayerDrawable ld = (LayerDrawable) drawable;
                i = 0; int count = ld.getNumberOfLayers();
                while (i < count) {
                    applyRoundedDrawable(ld.getDrawable(i));
                    i++;
                }
            }
        }
    }

    @Deprecated
    public void setBackgroundDrawable(Drawable background) {
        this.backgroundDrawable = background;
        updateBackgroundDrawable(true);
        super.setBackgroundDrawable(this.backgroundDrawable);
    }

    public float getCornerRadius() {
        return this.cornerRadius;
    }

    public void setCornerRadius(int resId) {
        // The dimension resource is converted to pixels before being applied.
        setCornerRadius(getResources().getDimension(resId));
    }

    public void setCornerRadius(float cornerRadius) {
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            updateDrawables();
            updateBackgroundDrawable(false);
        }
    }

    public float getBorderWidth() {
        return this.borderWidth;
    }

    public void setBorderWidth(int resId) {
        setBorderWidth(getResources().getDimension(resId));
    }

    public void setBorderWidth(float width) {
        if (this.borderWidth != width) {
            this.borderWidth = width;
            updateDrawables();
            updateBackgroundDrawable(false);
            invalidate();
        }
    }

    public int getBorderColor() {
        return this.borderColors.getDefaultColor();
    }

    public void setBorderColor(int color) {
        setBorderColor(ColorStateList.valueOf(color));
    }

    public ColorStateList getBorderColors() {
        return this.borderColors;
    }

    public void setBorderColor(ColorStateList colors) {
        // A null argument differs from any current colours and sets black; invalidating only with
        // a positive border width skips a redraw when no border is drawn.
        if (!this.borderColors.equals(colors)) {
            ColorStateList valueOf;
            if (colors == null) {
                valueOf = ColorStateList.valueOf(Color.BLACK);
            } else {
                valueOf = colors;
            }
            this.borderColors = valueOf;
            updateDrawables();
            updateBackgroundDrawable(false);
            if (this.borderWidth > 0f) {
                invalidate();
            }
        }
    }

    public void setMutateBackground(boolean mutate) {
        if (this.mutateBackground != mutate) {
            this.mutateBackground = mutate;
            // Turning it off does not unwrap a background that was already converted.
            updateBackgroundDrawable(true);
            invalidate();
        }
    }

    static {
        scaleTypes = new ScaleType[8];
        scaleTypes[0] = ScaleType.MATRIX;
        scaleTypes[1] = ScaleType.FIT_XY;
        scaleTypes[2] = ScaleType.FIT_START;
        scaleTypes[3] = ScaleType.FIT_CENTER;
        scaleTypes[4] = ScaleType.FIT_END;
        scaleTypes[5] = ScaleType.CENTER;
        scaleTypes[6] = ScaleType.CENTER_CROP;
        scaleTypes[7] = ScaleType.CENTER_INSIDE;
    }
}
