package unnamed;

import app.image.FrameStyle;

/** The colours a colour scale gives to a distance, sampled into an image. */
public class Interpolator {

    private final int rgb;

    public Interpolator(ColorMap colorMap, float value) {
        // The colour is worked out once here; count and interpolate answer it whatever their
        // arguments are.
        this.rgb = colorMap.colorAt(value).getRGB();
    }

    /** @return the number of colours the distance spans */
    public int count() {
        return 1;
    }

    /** @return the colour at (u, v) of the sample */
    public int interpolate(double u, double v, ColorMap colorMap, FrameStyle frameStyle) {
        return rgb;
    }

    /** @return the colour of distance {@code r} at pixel (x, y) of a width × height image */
    public static int interpolate(ColorMap colorMap, double r, double x, double y, int width, int height) {
        // Only r decides the colour, so every pixel of the image gets the same one.
        return colorMap.colorAt(r).getRGB();
    }
}
