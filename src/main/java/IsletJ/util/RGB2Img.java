package IsletJ.util;

import ij.ImageStack;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

public class RGB2Img {

    /**
     * An RGB view of an L, B, R stack (as ColorCorrector gives it): red shows R, green L and blue
     * B, each channel scaled from its range to 0..255.
     */
    public static ImageProcessor getSlice(ImageStack stack) {
        byte[][] channels = new byte[3][];
        for (int idx = 0; idx < 3; idx++) {
            ImageProcessor ip = stack.getProcessor(idx + 1);
            ip.resetMinAndMax();
            channels[idx] = (byte[]) ip.convertToByte(true).getPixels();
        }
        ColorProcessor cp = new ColorProcessor(stack.getWidth(), stack.getHeight());
        cp.setRGB(channels[2], channels[0], channels[1]);
        return cp;
    }
}
