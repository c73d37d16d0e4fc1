package inputreader;

import static org.junit.Assert.assertTrue;

import IsletJ.Parameters;

import genex.lib.parameters.ParamDefinitions;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Three 80 x 60 RGB images on a light background and their label images: a strip of an unlabelled
 * gray level (rows 0-3), an exocrine square (x 8-39, y 16-47) and an islet square (x 48-71,
 * y 20-43). A text file lies in each folder.
 */
public class TrainingData {
    public static final int LABELLED = 3 * (20 * 15 - 20);
    public static final int EXO = 3 * 8 * 8;
    public static final int ISL = 3 * 6 * 6;

    public final File images;
    public final File labels;
    public final File classifier;

    public TrainingData(int nLabels) throws IOException {
        File root = Files.createTempDirectory("islet").toFile();
        // The image is titled after its folder: a name of its own keeps it from being reused
        images = new File(root, root.getName());
        labels = new File(root, "labels");
        classifier = new File(root, "forest.model.gz");
        images.mkdir();
        labels.mkdir();
        Files.writeString(new File(images, "notes.txt").toPath(), "not an image");
        Files.writeString(new File(labels, "notes.txt").toPath(), "not an image");

        for (int n = 1; n <= 3; n++) {
            ColorProcessor rgb = new ColorProcessor(80, 60);
            for (int x = 0; x < 80; x++) {
                // a lighter background towards the right
                rgb.setColor(new Color(200 + x / 2, 200 + x / 2, 210 + x / 2));
                rgb.fillRect(x, 0, 1, 60);
            }
            rgb.setColor(new Color(190 - 10 * n, 110, 170));
            rgb.fillRect(8, 16, 32, 32);
            rgb.setColor(new Color(120, 70 + 10 * n, 40));
            rgb.fillRect(48, 20, 24, 24);
            new FileSaver(new ImagePlus("img", rgb)).saveAsTiff(new File(images, "img" + n + ".tif").getPath());

            if (n <= nLabels) {
                ByteProcessor gt = new ByteProcessor(80, 60);
                gt.setValue(50);
                gt.fillRect(0, 0, 80, 4);
                gt.setValue(128);
                gt.fillRect(8, 16, 32, 32);
                gt.setValue(255);
                gt.fillRect(48, 20, 24, 24);
                new FileSaver(new ImagePlus("gt", gt)).saveAsTiff(new File(labels, "lab" + n + ".tif").getPath());
            }
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int n = 0; n < 600 && !condition.getAsBoolean(); n++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Parameters as the panes set them
     */
    public Parameters params() {
        Parameters params = new Parameters();
        params.setPath(ParamDefinitions.Key.IN_TRAINING, images.getPath());
        params.setPath(ParamDefinitions.Key.GT_DIR, labels.getPath());
        params.setPath(ParamDefinitions.Key.CLASSIFIER_NAME, classifier.getPath());
        return params;
    }
}
