/*
 * A background task that colour-normalizes every slice of an image in place. For each slice it
 * builds an LBR, using the blue inversion setting from Parameters, removes the background with a
 * paraboloid corrector, and normalizes colour into a new ImageStack. Each result is collected in
 * the list that getResult returns. It is also converted back to a single slice that replaces the
 * original slice in the image.
 */
package inputreader;

import IsletJ.Parameters;
import IsletJ.bgcorrector.BGCorrector;
import IsletJ.bgcorrector.ParaboloidCorrector;
import IsletJ.colorcorrector.ColorCorrector;
import IsletJ.util.LBR;
import IsletJ.util.RGB2Img;

import ij.ImagePlus;
import ij.ImageStack;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class ImageNormalizer extends SwingWorker<List<ImageStack>, Void> {
    private final ImagePlus img;
    private final BGCorrector bgCorrector;
    private final ColorCorrector colCorrector;
    /**
     * The list is filled while the task runs, so a caller of getResult before completion may see
     * only the first slices.
     */
    private List<ImageStack> output = new ArrayList<ImageStack>();
    private final int nSlices;

    public ImageNormalizer(ImagePlus img) {
        if (img == null) {
            throw new IllegalArgumentException("parameter img equal to null");
        }

        this.img = img;
        bgCorrector = new ParaboloidCorrector(Parameters.bgRadius, Parameters.lightBackground, Parameters.bgPresmoothing);

        colCorrector = new ColorCorrector();

        nSlices = img.getNSlices();
    }

    public List<ImageStack> getResult() {
        return output;
    }

    @Override
    protected List<ImageStack> doInBackground() throws Exception {
        boolean normalize = false;

        ImageStack input = img.getStack();

        for(int idx = 0; idx < nSlices && !isCancelled(); idx++) {
            // Create slice reader
            LBR lbr = new LBR(input.getProcessor(idx+1), Parameters.invertBlue, normalize);
            lbr = bgCorrector.correct(lbr);
            // Normalize and append to ImageStack
            ImageStack result = colCorrector.normalize(lbr);


            output.add(result);
            ImageProcessor ip = RGB2Img.getSlice(result);
            // Overwrites slice idx+1 of the source stack, so the original pixels of a slice are
            // gone once it is done; setStack refreshes the image.
            input.setProcessor(ip, idx+1);
            img.setStack(input);
        }

        return output;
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
