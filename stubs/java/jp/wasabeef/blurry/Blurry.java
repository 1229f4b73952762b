package jp.wasabeef.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Stand-in for the Blurry library: Blurry.with(context).from(bitmap).into(imageView) shows a
 * blurred copy of the bitmap in the view. The copy is scaled down by SAMPLING and box-blurred
 * (RADIUS pixels, two rounds of a horizontal and a vertical pass); the view scales it back up.
 */
public final class Blurry {

    private static final int SAMPLING = 8;
    private static final int RADIUS = 3;
    private static final int ROUNDS = 2;

    private Blurry() {
    }

    public static Composer with(Context context) {
        return new Composer(context);
    }

    public static class Composer {
        private final Context context;

        Composer(Context context) {
            this.context = context;
        }

        public BitmapComposer from(Bitmap bitmap) {
            return new BitmapComposer(context, bitmap);
        }
    }

    public static class BitmapComposer {
        private final Context context;
        private final Bitmap source;

        BitmapComposer(Context context, Bitmap source) {
            this.context = context;
            this.source = source;
        }

        public void into(ImageView target) {
            target.setImageDrawable(new BitmapDrawable(context.getResources(), blur(source)));
        }
    }

    static Bitmap blur(Bitmap source) {
        int width = Math.max(1, source.getWidth() / SAMPLING);
        int height = Math.max(1, source.getHeight() / SAMPLING);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int round = 0; round < ROUNDS; round++) {
            boxPass(pixels, buffer, width, height, 1, width);
            boxPass(buffer, pixels, height, width, width, 1);
        }
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        return small;
    }

    /**
     * Averages each pixel with up to RADIUS neighbours on each side along one direction. The image
     * is read as `lines` lines of `length` pixels; `step` moves along a line, `lineStep` to the next.
     */
    private static void boxPass(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int from = Math.max(0, i - RADIUS);
                int to = Math.min(length - 1, i + RADIUS);
                int a = 0;
                int r = 0;
                int g = 0;
                int b = 0;
                for (int j = from; j <= to; j++) {
                    int colour = in[start + j * step];
                    a += colour >>> 24;
                    r += (colour >> 16) & 0xFF;
                    g += (colour >> 8) & 0xFF;
                    b += colour & 0xFF;
                }
                int count = to - from + 1;
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
