package IsletJ.colorcorrector;

import IsletJ.util.LBR;

import ij.ImageStack;
import ij.process.FloatProcessor;
import ij.process.ImageStatistics;

/**
 * Standardises each channel of a slice over the slice: zero mean, unit standard deviation.
 */
public class ColorCorrector {

    /**
     * @return a float stack with one slice per channel, labelled L, B and R
     */
    public ImageStack normalize(LBR lbr) {
        FloatProcessor[] channels = { lbr.getL(), lbr.getB(), lbr.getR() };
        String[] labels = { "L", "B", "R" };
        ImageStack stack = new ImageStack(lbr.getL().getWidth(), lbr.getL().getHeight());

        for (int idx = 0; idx < channels.length; idx++) {
            FloatProcessor fp = (FloatProcessor) channels[idx].duplicate();
            ImageStatistics stats = fp.getStats();
            fp.subtract(stats.mean);
            if (stats.stdDev > 0) {
                fp.multiply(1 / stats.stdDev);
            }
            stack.addSlice(labels[idx], fp);
        }
        return stack;
    }
}
