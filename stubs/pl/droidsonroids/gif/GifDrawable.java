package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif:android-gif-drawable),
 * whose native decoder can't load under Robolectric. It decodes the GIF's first frame with
 * BitmapFactory and draws it, scaled, into its bounds; input that is not an image fails with an
 * IOException, as the library's does.
 */
public class GifDrawable extends Drawable {
    private final Bitmap frame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int loopCount;

    public GifDrawable(InputStream stream) throws IOException {
        if (stream == null) {
            throw new NullPointerException("Source is null");
        }
        frame = BitmapFactory.decodeStream(stream);
        if (frame == null) {
            throw new IOException("GIF could not be decoded");
        }
    }

    public GifDrawable(byte[] bytes) throws IOException {
        this(new ByteArrayInputStream(bytes));
    }

    public GifDrawable(File file) throws IOException {
        this(Files.readAllBytes(file.toPath()));
    }

    /** Only the first frame is kept, so starting just draws it again. */
    public void start() {
        invalidateSelf();
    }

    /** 0 means the animation loops forever. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(frame, null, getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
