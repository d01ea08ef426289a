package unnamed;

import android.graphics.Bitmap;

/**
 * Keeps its own copy of a source image and gives it out scaled to any size.
 */
public class IconMasker {
    private final Bitmap source;

    public IconMasker(Bitmap source) {
        this.source = source.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * A new bitmap of the given size made from the source; the caller owns it.
     */
    public Bitmap mask(int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        return scaled == source ? source.copy(Bitmap.Config.ARGB_8888, true) : scaled;
    }
}
