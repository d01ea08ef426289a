/*
 * Plays a frame-by-frame image sequence from an assets directory on an ImageView. The constructor
 * reads each named file into memory as raw bytes and shows frame 0. start posts a runnable on the
 * view that decodes the current frame, reposts itself and advances frameIndex; decodeFrame wraps
 * frameIndex back to 0 once it passes the last frame. Decoding passes the previous bitmap as
 * inBitmap so its memory can be reused, and stop removes the pending runnable.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.sellevia.launcher.app.LauncherApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FrameAnimation {
    private ImageView imageView;
    private String[] frameNames;
    private byte[][] frameData;
    private BitmapFactory.Options decodeOptions;
    private Bitmap currentBitmap;
    private int frameIndex = 0;

    public FrameAnimation(ImageView imageView, String dir, String[] frameNames) {
        this.imageView = imageView;
        this.frameNames = frameNames;

        // A null or empty name list throws before any asset is read.
        if (this.frameNames == null || this.frameNames.length < 1) {
            throw new RuntimeException("FrameAnimationHelper need frame resource");
        }

        frameData = new byte[this.frameNames.length][];
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // inBitmap reuse needs a mutable target, so every decoded frame is made mutable.
        decodeOptions.inMutable = true;

        //Avoid repeated loading of frame data
        if (frameData[0] == null) {
            Resources resources = imageView.getResources();
            ByteArrayOutputStream baos;
            InputStream is;
            int len;
            byte[] buffer = new byte[4 * 1024];

            // An IOException ends the whole loop, so the failing frame and every later one stay
            // null.
            try {
                for (int i = 0; i < this.frameNames.length; i++) {
                    is = resources.getAssets().open(dir + "/" + this.frameNames[i]);
                    baos = new ByteArrayOutputStream();
                    while ((len = is.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    frameData[i] = baos.toByteArray();
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // If frame 0 could not be read, currentBitmap is still null here and the view is given
        // null.
        imageView.setImageBitmap(decodeFrame(frameIndex));
    }

    public void start() {
        frameIndex = 0;
        // Removing first keeps repeated start calls from running two loops that both advance
        // frameIndex.
        imageView.removeCallbacks(frameRunnable);
        imageView.post(frameRunnable);
    }

    public void stop() {
        imageView.removeCallbacks(frameRunnable);
    }

    private Runnable frameRunnable = new Runnable() {

        @Override
        public void run() {
            imageView.setImageBitmap(decodeFrame(frameIndex));
            // 1000 / 60 is integer division, so frames are posted 16 ms apart.
            imageView.postDelayed(frameRunnable, 1000 / 60);
            // The increment comes after decoding; an index past the end is handled by decodeFrame
            // on the next run.
            frameIndex++;
        }
    };

    private Bitmap decodeFrame(int index) {
        if (index < frameNames.length) {
            // A frame that could not be read keeps the frame shown before it.
            if (frameData[index] == null) {
                return currentBitmap;
            }
            decodeOptions.inBitmap = currentBitmap;
            currentBitmap = BitmapFactory.decodeByteArray(frameData[index], 0, frameData[index].length, decodeOptions);
        } else {
            // With 3 frames, index 3 resets frameIndex to 0 and decodes frame 0; the runnable then
            // bumps it to 1.
            index = frameIndex = 0;
            currentBitmap = decodeFrame(index);
        }
        return currentBitmap;
    }

    /**
     * Copies the asset entry names under path, or returns null if listing throws IOException.
     */
    public static String[] listFrames(String path) {
        String frames[] = null;
        try {
            String[] res = LauncherApp.instance.getResources().getAssets().list(path);
            frames = new String[res.length];
            for (int i = 0; i < frames.length; i++) {
                frames[i] = res[i];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return frames;
    }
}
