/*
 * A background task that loads a whole folder of ground-truth label images into one stack. The
 * constructor takes the GT folder and pattern from the GT_DIR entry and the training folder and
 * pattern from IN_TRAINING, and opens a reader for each. It reads the first GT image at once so it
 * can size the stack. doInBackground then appends that image and each following one, optionally
 * subsampled, and refuses to read when the two folders hold different image counts.
 */
package inputreader;

import IsletJ.Parameters;
import IsletJ.StrDefs;
import IsletJ.util.DataAccess;

import genex.lib.imagereader.ImageReader;
import genex.lib.parameters.ParamDefinitions;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.Roi;

import java.awt.Rectangle;
import java.io.File;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class GTReader extends SwingWorker<ImagePlus, Void>{

    private int wr;
    private int hr;
    private ImageReader gtReader;
    private ImageReader imgReader;
    private ImagePlus gt = null;
    private ImageStack stack;
    private ImagePlus input;
    private StackUtils sUtils;
    private boolean resize = false;
    Roi processingArea = null;

    public GTReader(Parameters params, boolean resize) {
        // Get the path to the input and gt directories from the params
        DataAccess data = params.getData(ParamDefinitions.Key.GT_DIR);

        String imgPath = params.getPath(ParamDefinitions.Key.IN_TRAINING);
        String imgPattern = params.getPattern(ParamDefinitions.Key.IN_TRAINING);
        String gtPath = data.getPath();
        String gtPattern = data.getPattern();

        // gt is created here so getGT can hand it out before the background task has filled it.
        gt = new ImagePlus();
        // Set the gt image title to the GT directory name
        gt.setTitle(new File(gtPath).getName());

        this.resize = resize;

        gtReader = ResizeUtils.getImgReader(gtPath, gtPattern);
        imgReader = ResizeUtils.getImgReader(imgPath, imgPattern);

        input = gtReader.getImage();

        // With no GT image, wr and hr stay 0, which gives an empty 0 by 0 stack and no StackUtils.
        if (input != null) {
            if (resize) {
                // The subsampling selection is taken from the first GT image and reused for every
                // slice.
                processingArea = ResizeUtils.getSubsamplingRoi(input, Parameters.xSSampling, Parameters.ySSampling);
            }
            Rectangle bounds = ResizeUtils.getDims(input, resize);
            wr = bounds.width;
            hr = bounds.height;
            sUtils = new StackUtils(processingArea, resize, wr, hr);
        }

        stack = new ImageStack(wr, hr);
    }

    public ImagePlus getGT()
    {
        return gt;
    }

    @Override
    protected ImagePlus doInBackground() throws Exception {
        int nImages = imgReader.getNImages();
        int nGTimages = gtReader.getNImages();

        if (nImages == nGTimages) { // read the GT only if the input and GT have the same #Images
            while (input != null && !isCancelled()) {
                // Read and resize the GT as the original image
                if (resize) {
                    input.setProcessor(sUtils.resize(input));
                }
                
                // Each slice keeps its source image's title; setting the stack again after each
                // addition lets a viewer of gt see it grow.
                stack.addSlice(input.getTitle(), input.getProcessor());
                gt.setStack(stack);
                input = gtReader.getImage(); // read the next GT image
            }
            return gt;
        } else {
            // Thrown inside the worker, this reaches done wrapped in an ExecutionException.
            throw new IllegalArgumentException(StrDefs.INCORRECT_LABEL_COUNT);
        }
    }

    @Override
    protected void done() {
        try {
            get();
        } catch (InterruptedException | ExecutionException | IllegalArgumentException e) {
            // The cause is unwrapped so the user sees the label-count message rather than the
            // wrapper; other failures are only printed.
            if (e.getCause() instanceof IllegalArgumentException) {
                IJ.showMessage(e.getCause().getMessage());
            }
            e.printStackTrace();
        }
    }
}
