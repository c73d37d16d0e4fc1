package inputreader;

import IsletJ.Parameters;

import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.measure.ResultsTable;
import ij.plugin.filter.ParticleAnalyzer;
import ij.plugin.frame.RoiManager;
import ij.process.ImageProcessor;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Turns every GT slice into ROIs for the exocrine and islet labels and adds them to the given
 * overlay.
 */
public class GTRoiGetter extends SwingWorker<Void, Void> {

    private Overlay overlay;
    private ImagePlus gt;
    RoiManager manager;
    ResultsTable rt;
    ParticleAnalyzer analyzer;

    public GTRoiGetter(ImagePlus gt, Parameters params,
                        Overlay overlay) {
        this.gt = gt;
        this.overlay = overlay;

        // create a RoiManager to store the regions
        manager = new RoiManager(false);
        rt = new ResultsTable();

        // set the RoiManager in the ParticleAnalyzer so that all the rois are stored properly without using the
        // macro language
        ParticleAnalyzer.setRoiManager(manager);

        // Create a ParticleAnalyzer to identify and keep track of the GT
        int options = ParticleAnalyzer.ADD_TO_MANAGER | ParticleAnalyzer.SHOW_NONE;

        // setRoiManager must be called before this constructor so the analyzer stores its regions
        // in manager. A size range of 0 to Double.MAX_VALUE keeps particles of any size.
        analyzer = new ParticleAnalyzer(options, 0, rt, 0, Double.MAX_VALUE);
    }

    // get the rois that correspond to a given gt label (exocrine and islet)
    private Roi[] getRois(ImagePlus img, ImageProcessor ip, Parameters.GT label, int sliceNo) {
        // Get the gray scale level of the threshold
        int level = Parameters.gtMap.inverseBidiMap().get(label);

        // The threshold is the single gray level of the label, so only pixels with exactly that
        // value form particles.
        ip.setThreshold(level, level, ImageProcessor.NO_LUT_UPDATE);
        // Stays null when the analysis fails. The caller skips null.
        Roi[] rois = null;

        if (analyzer.analyze(img, ip)) {
            // Add the ROIs to the overlay and set the color
            rois = manager.getRoisAsArray();

            // Roi positions are 1-based stack indices while sliceNo is 0-based, hence sliceNo+1.
            for (int i = 0; i < rois.length; i++) {
                Roi roi = rois[i];
                roi.setStrokeColor(Parameters.gtColor.get(label));
                // We update the Roi position to properly display them
                roi.setPosition(sliceNo+1);
                roi.enableSubPixelResolution();
            }

            // Without this reset, later calls would return the ROIs of earlier labels and slices
            // again.
            manager.reset(); // reset the region manager for the next slice
        }
        return rois;
    }

    @Override
    protected Void doInBackground() throws Exception{
        ImageStack stack = gt.getStack();
        // Only retrieve the ROIs for the Islet and exocrine region
        // the background will be kept unprocessed
        Parameters.GT[] gtLabels = {Parameters.GT.EXO, Parameters.GT.ISL};

        // process the stack of labels slice by slice so that the Rois of
        // the same slice are added one after the other

        for(int idx = 0; idx < stack.getSize() && !isCancelled(); idx++) {
            // ImageStack indices start at 1.
            ImageProcessor ip = stack.getProcessor(idx+1);

            // Within each slice, EXO ROIs are added before ISL ROIs.
            for (Parameters.GT gtLabel : gtLabels) {
                Roi[] rois = getRois(gt, ip, gtLabel, idx);
                if (rois != null) {
                    for (Roi roi : rois) {
                        overlay.add(roi);
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void done() {
        try {
            get();
        } catch (InterruptedException | ExecutionException | CancellationException e) {
            if (!(e instanceof CancellationException))
                e.printStackTrace();
        }
    }

}
