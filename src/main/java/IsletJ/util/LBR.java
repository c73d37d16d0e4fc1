package IsletJ.util;

import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

/**
 * One RGB slice as three float channels: L (luminance), B (blue) and R (red).
 */
public class LBR {
    private final FloatProcessor l;
    private final FloatProcessor b;
    private final FloatProcessor r;

    /**
     * @param invertBlue the blue channel is inverted (255 - blue)
     * @param normalize every channel is scaled from 0..255 to 0..1
     */
    public LBR(ImageProcessor ip, boolean invertBlue, boolean normalize) {
        ColorProcessor cp = ip.convertToColorProcessor();
        int width = cp.getWidth();
        int height = cp.getHeight();
        l = new FloatProcessor(width, height);
        b = new FloatProcessor(width, height);
        r = new FloatProcessor(width, height);
        float scale = normalize ? 1 / 255f : 1;

        for (int idx = 0; idx < width * height; idx++) {
            int rgb = cp.get(idx);
            int red = (rgb >> 16) & 0xff;
            int green = (rgb >> 8) & 0xff;
            int blue = rgb & 0xff;
            if (invertBlue) {
                blue = 255 - blue;
            }
            l.setf(idx, (0.299f * red + 0.587f * green + 0.114f * blue) * scale);
            b.setf(idx, blue * scale);
            r.setf(idx, red * scale);
        }
    }

    public FloatProcessor getL() {
        return l;
    }

    public FloatProcessor getB() {
        return b;
    }

    public FloatProcessor getR() {
        return r;
    }
}
