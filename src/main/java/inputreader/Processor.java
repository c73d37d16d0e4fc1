/*
 * Coordinates the training workflow: it loads the training images, normalizes them, loads the
 * ground truth and its regions, builds a Weka data set and trains a classifier. The constructor
 * reads the training folder, its previous value and the pattern from the IN_TRAINING entry, and
 * counts the images there. Callers are expected to call getImg, then getGT, then datasetFiller and
 * wekaTrainer, because datasetFiller needs the normalizer made by getImg and the gt set by getGT.
 * Several steps call a worker's done right after execute, and its get call blocks until that
 * worker ends.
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
import ij.WindowManager;
import ij.gui.Overlay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.zip.GZIPOutputStream;

import javax.swing.JButton;
import javax.swing.SwingWorker;

import segmentation.InstanceFiller;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.trees.RandomForest;
import weka.core.Instances;

public class Processor {
    private Parameters params;

    private String oldPath;
    private String path;
    private String pattern;
    private String dir;
    private String oldDir;
    // Protect the image from not being deallocated
    private ImagePlus imgOld;
    private ImagePlus img = null;
    private List<ImageStack> imgResult;
    private ImagePlus gt;
    private int nImages;

    private GTReader gtReader;
    private GTRoiGetter roiGetter;


    private ImageNormalizer normalizer;
    private ImageReader imgReader;

    public Processor(Parameters params) {
        this.params = params;

        DataAccess data = params.getData(ParamDefinitions.Key.IN_TRAINING);
        oldPath = data.getOldPath();
        path = data.getPath();
        pattern = data.getPattern();

        // Only the last folder names are kept; they are matched against window titles to find an
        // image that is already open.
        dir = new File(path).getName();
        oldDir = new File(oldPath).getName();

        imgReader = ResizeUtils.getImgReader(path, pattern);
        nImages = imgReader.getNImages();
    }

    public void cancel() {
        if (normalizer != null) {
            normalizer.cancel(true);
        }

        if (roiGetter != null) {
            roiGetter.cancel(true);
        }

        if (gtReader != null) {
            gtReader.cancel(true);
        }
    }

    /**
     * Treats an image as the same data set when the folder names match and its slice count equals
     * the number of images in the folder. For example, an open "train" window with 12 slices
     * matches a "train" folder of 12 images.
     */
    private boolean isEqual(Parameters params, ImagePlus imgOld, ImageReader imgReader, String oldDir, String dir) {
        boolean equals = false;
        int nImagesOld = imgOld.getNSlices();
        if (dir.equals(oldDir) && nImagesOld == nImages) {
            equals = true;
        }
        return equals;
    }

    private boolean getNewImage() {
        boolean getNew = true;
        // First checks the active image window titled with the current folder, then a window
        // titled with the previous folder; imgOld keeps whichever was found so getImg can reuse
        // it.
        imgOld = WindowManager.getCurrentImage();

        if (imgOld != null && imgOld.getTitle().equals(dir)) {
            oldDir = dir;
            getNew = !isEqual(params, imgOld, imgReader, oldDir, dir);
        } else {
            imgOld = WindowManager.getImage(oldDir);
            if (imgOld != null) {
                getNew = !isEqual(params, imgOld, imgReader, oldDir, dir);
            }
        }
        return getNew;
    }

    public ImagePlus getImg() {
        // An open image is reused only by the Processor whose normalizer holds its normalized data.
        if (getNewImage() || normalizer == null) {
            // The first image is read here, and GetImages reads the rest from the same reader.
            ImagePlus input = imgReader.getImage();
            if (input != null) {

                // An open window is refilled rather than replaced, so it keeps showing the data.
                if (imgOld != null) {
                    img = imgOld;
                } else {
                    img = new ImagePlus();
                }
                img.setTitle(dir);

                GetImages imgGetter = new GetImages(Parameters.resizeOnRead, imgReader, img, input);
                imgGetter.execute();
                // Calling done right away waits on get, so all slices are loaded before
                // normalizing starts.
                imgGetter.done();

                normalizer = new ImageNormalizer(img);
                // Normalizing runs in the background. getNormalized may see a partial list until
                // it ends; datasetFiller waits for it.
                normalizer.execute();
                }

        } else {
            img = imgOld;
        }

        return img;
    }

    private class WekaTraining extends SwingWorker<Void, Void> {
        private String filename;
        private Instances set;
        private AbstractClassifier classifier;
        private JButton startBtn;

        public WekaTraining(Instances set, AbstractClassifier method, String filename, JButton startBtn) {
            this.set = set;
            this.filename = filename;
            this.classifier = method;
            this.startBtn = startBtn;
            // The button shows "Training" from construction. done() restores "Run" and enables it
            // whether or not training succeeded, and reports a failure.
            startBtn.setText("Training");
        }

        /**
         * Writes the trained classifier with Java serialization. A name ending in .gz, such as
         * model.gz, gets a GZIP stream; any other name gets a plain file.
         */
        private void saveClassifier(String filename) throws Exception {

            // save model
            IJ.log("Saving model to file...");

            File sFile = new File(filename);

            OutputStream os = new FileOutputStream(sFile);
            // The file is closed even when writing fails
            try (OutputStream file = os) {
                if (sFile.getName().endsWith(".gz")) {
                    os = new GZIPOutputStream(os);
                }

                ObjectOutputStream objectOutputStream = new ObjectOutputStream(os);

                objectOutputStream.writeObject(classifier);

                objectOutputStream.flush();
                // Closing the object stream also closes the GZIP stream so that its trailer is
                // written; the try block then closes the file stream.
                objectOutputStream.close();
            }
        }


        @Override
        protected Void doInBackground() throws Exception {
            // Train the weka classifier
            classifier.buildClassifier(set);
            // save classifier to a file
            saveClassifier(filename);

            return null;
        }

        @Override
        public void done() {
            try {
                get();
            } catch (InterruptedException | ExecutionException e) {
                 e.printStackTrace();
                 // The message is that of the ExecutionException, which carries the text of the
                 // underlying error.
                 IJ.error(StrDefs.TRAINING_FAILED + e.getMessage());
            }

            startBtn.setText("Run");
            startBtn.setEnabled(true);
        }
    }

    public List<ImageStack> getNormalized() {
        // Requires getImg to have created a normalizer first.
        return normalizer.getResult();
    }

    public ImagePlus getGT(ImagePlus img) {
        // get the gt images
        gtReader = new GTReader(params, true);
        gtReader.execute();
        // Get the result
        gt = gtReader.getGT();
        // done waits for the whole GT stack, so gt is complete before its regions are sought; a
        // reading failure is only reported, and gt keeps whatever was read.
        gtReader.done();

        // Identify the gt ROIs
        Overlay overlay = new Overlay();
        // The overlay is attached first and then filled by GTRoiGetter, so the regions appear on
        // the training image.
        img.setOverlay(overlay);

        roiGetter = new GTRoiGetter(gt, params, overlay);
        roiGetter.execute();
        // Waits until every slice's regions are in the overlay.
        roiGetter.done();

        return gt;
    }

    public Instances datasetFiller() {
        // Calling done waits for the normalizer to finish, so the full list of normalized slices
        // is used.
        normalizer.done();
        List<ImageStack> normalized = normalizer.getResult();
        InstanceFiller filler = new InstanceFiller(normalized, gt);
        filler.execute();
        return filler.getInstances();
    }

    public void wekaTrainer(Instances set, JButton startBtn) {
        // A RandomForest with Weka's default settings; the model is saved to the path stored under
        // CLASSIFIER_NAME.
        AbstractClassifier classifier = new RandomForest();
        WekaTraining trainer = new WekaTraining(set, classifier, params.getPath(ParamDefinitions.Key.CLASSIFIER_NAME),
                startBtn);
        // Returns at once; the button is restored when training ends.
        trainer.execute();
    }
}
