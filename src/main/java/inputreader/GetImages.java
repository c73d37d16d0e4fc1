/*
 * A background task that fills an existing ImagePlus with each image a reader yields, starting
 * from one image already read. The constructor takes the stack size from that first image, divided
 * by the subsampling factors when resize is set. doInBackground keeps reading until the reader
 * returns null and adds each image as a slice.
 */
package inputreader;

import IsletJ.Parameters;

import genex.lib.imagereader.ImageReader;

import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.Roi;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class GetImages extends SwingWorker<Void, Integer> {
    private ImagePlus img;
    private ImagePlus input;
    private int wr;
    private int hr;
    private StackUtils sUtils;
    private boolean resize;
    private ImageReader imgReader;
    private Roi processingArea = null;

    public GetImages(boolean resize, ImageReader imgReader, ImagePlus img, ImagePlus input) {
        this.img = img;
        this.input = input;
        this.resize = resize;

        this.imgReader = imgReader;
        if (resize) {
            processingArea = ResizeUtils.getSubsamplingRoi(input, Parameters.xSSampling, Parameters.ySSampling);
        }

        Rectangle bounds = ResizeUtils.getDims(input, resize);
        wr = bounds.width;
        hr = bounds.height;
        sUtils = new StackUtils(processingArea, resize, wr, hr);

    }

    @Override
    protected Void doInBackground() throws Exception {
        ImageStack stack = new ImageStack(wr, hr);

        while (input != null) {
            // A fresh ImagePlus wraps the input's processor; with resize on, its processor is
            // replaced by the subsampled copy before the slice is added.
            ImagePlus slice = new ImagePlus(input.getTitle(), input.getProcessor());
            if (resize) {
                slice.setProcessor(sUtils.resize(input));
            }
            stack.addSlice(slice.getTitle(), slice.getProcessor());
            img.setStack(stack);
            // Publishing the running slice count lets process decide when to show the window.
            publish(stack.getSize());

            input = imgReader.getImage();
        }

        return null;
    }

    @Override
    protected void process(List<Integer> nSlices) {
        Iterator<Integer> it = nSlices.iterator();
        while (it.hasNext()) {
            // The window is shown when the count reaches 2, that is, once the image has become a
            // stack; an image with a single slice is shown by done instead.
            if (it.next() == 2) {
                img.show();
            }
        }
    }

    @Override
    protected void done() {
        if (img != null && img.getNSlices() == 1) {
            img.show();
        }
        try {
            get();
        } catch (InterruptedException | ExecutionException | CancellationException e) {
            if (!(e instanceof CancellationException)) {
                e.printStackTrace();
            }
        }
    }

}
