package inputreader;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.process.ImageProcessor;

/**
 * Crops an image to the processing area and scales it to the size of the stack it joins.
 */
public class StackUtils {
    private final Roi processingArea;
    private final boolean resize;
    private final int wr;
    private final int hr;

    public StackUtils(Roi processingArea, boolean resize, int wr, int hr) {
        this.processingArea = processingArea;
        this.resize = resize;
        this.wr = wr;
        this.hr = hr;
    }

    /**
     * The image cropped to the processing area (the whole image when null), scaled to wr x hr
     * without interpolation, so that label gray levels stay exact.
     */
    public ImageProcessor resize(ImagePlus img) {
        ImageProcessor ip = img.getProcessor();
        ip.setRoi(processingArea);
        ip = ip.crop();
        if (resize) {
            ip.setInterpolationMethod(ImageProcessor.NONE);
            ip = ip.resize(wr, hr);
        }
        return ip;
    }
}
