/*
 * Exercises Processor on the data of TrainingData. getImg must read, sub-sample, show and
 * normalize the images. getGT must read the labels and overlay their regions. datasetFiller must
 * label every known pixel. wekaTrainer must write a classifier that reproduces the training
 * labels. An open image must be reused, and a missing label image must be reported. Each test
 * calls getImg before getGT and getGT before datasetFiller, as train does.
 */
package inputreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import IsletJ.Parameters;
import IsletJ.StrDefs;
import IsletJ.util.RGB2Img;

import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.Overlay;
import ij.gui.Roi;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.util.zip.GZIPInputStream;

import javax.swing.JButton;

import org.junit.Test;

import weka.classifiers.Classifier;
import weka.core.Instance;
import weka.core.Instances;

public class ProcessorTest {

    @Test
    public void getImgReadsDownsamplesShowsAndNormalizes() throws Exception {
        // Three images, each with a label image.
        TrainingData data = new TrainingData(3);
        Processor processor = new Processor(data.params());
        ImagePlus img = processor.getImg();

        assertEquals(3, img.getStackSize());
        // With the default factor of 4, 80 x 60 becomes 20 x 15.
        assertEquals(80 / Parameters.xSSampling, img.getWidth());
        assertEquals(60 / Parameters.ySSampling, img.getHeight());
        assertEquals(data.images.getName(), img.getTitle());
        // The window and the three normalized stacks may not be ready when getImg returns, so they
        // are polled for.
        TrainingData.waitFor(() -> img.getWindow() != null && processor.getNormalized().size() == 3);
        for (int slice = 1; slice <= 3; slice++) {
            // Each shown slice must equal the RGB view of its normalized L, B, R stack.
            assertArrayEquals((int[]) RGB2Img.getSlice(processor.getNormalized().get(slice - 1)).getPixels(),
                    (int[]) img.getStack().getPixels(slice));
        }
    }

    @Test
    public void getGTReadsLabelsAndOverlaysTheirRegions() throws Exception {
        Processor processor = new Processor(new TrainingData(3).params());
        ImagePlus img = processor.getImg();
        ImagePlus gt = processor.getGT(img);

        assertEquals(3, gt.getStackSize());
        assertEquals(img.getWidth(), gt.getWidth());
        Overlay overlay = img.getOverlay();
        // One exocrine and one islet ROI per slice over three slices. The strip of gray 50 has no
        // label and gives no ROI.
        assertEquals(6, overlay.size());
        for (int n = 0; n < 6; n++) {
            Roi roi = overlay.get(n);
            boolean exo = n % 2 == 0;
            // Even indices are exocrine and odd ones are islets, and n/2 + 1 gives slices 1, 1, 2,
            // 2, 3, 3.
            assertEquals(n / 2 + 1, roi.getPosition());
            assertEquals(Parameters.gtColor.get(exo ? Parameters.GT.EXO : Parameters.GT.ISL), roi.getStrokeColor());
            // Divided by 4, the exocrine square x 8-39, y 16-47 becomes x 2-9, y 4-11, and the
            // islet square x 48-71, y 20-43 becomes x 12-17, y 5-10.
            assertEquals(exo ? new Rectangle(2, 4, 8, 8) : new Rectangle(12, 5, 6, 6), roi.getBounds());
        }
    }

    @Test
    public void datasetFillerWaitsForTheNormalizerAndLabelsEachPixel() throws Exception {
        Processor processor = new Processor(new TrainingData(3).params());
        processor.getGT(processor.getImg());
        Instances set = processor.datasetFiller();

        // 3 * (300 - 20) = 840. Each 20 x 15 slice loses the one row of 20 pixels left of the
        // strip.
        assertEquals(TrainingData.LABELLED, set.numInstances());
        // The three channels L, B and R, plus the class.
        assertEquals(3, set.numAttributes() - 1);
        int[] counts = set.attributeStats(set.classIndex()).nominalCounts;
        // In the order BG, EXO, ISL: 840 - 192 - 108 = 540, then 3*8*8 = 192, then 3*6*6 = 108.
        assertArrayEquals(new int[] { TrainingData.LABELLED - TrainingData.EXO - TrainingData.ISL,
                TrainingData.EXO, TrainingData.ISL }, counts);
    }

    @Test
    public void aNewProcessorReadsTheImageAlreadyOpenAgain() throws Exception {
        TrainingData data = new TrainingData(3);
        Processor first = new Processor(data.params());
        ImagePlus img = first.getImg();
        first.getGT(img);
        Instances set = first.datasetFiller();
        // Makes img the current image, so the second Processor finds it already open.
        WindowManager.setTempCurrentImage(img);

        Processor second = new Processor(data.params());
        assertSame(img, second.getImg());
        second.getGT(img);
        // Comparing the text of both sets checks every value and its order.
        assertEquals(set.toString(), second.datasetFiller().toString());
    }

    @Test
    public void wekaTrainerWritesAClassifierThatReadsBack() throws Exception {
        TrainingData data = new TrainingData(3);
        Processor processor = new Processor(data.params());
        processor.getGT(processor.getImg());
        Instances set = processor.datasetFiller();
        JButton button = new JButton("Run");
        // Disabled, as train leaves it after the click.
        button.setEnabled(false);

        processor.wekaTrainer(set, button);
        // The text is already "Training" when the call returns, so the training ends later and
        // re-enables the button then.
        assertEquals("Training", button.getText());
        TrainingData.waitFor(() -> button.isEnabled());
        assertEquals("Run", button.getText());

        try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream(data.classifier)))) {
            Classifier forest = (Classifier) in.readObject();
            for (Instance instance : set) {
                // A tolerance of 0: every training pixel must be classified exactly as its label.
                assertEquals(instance.classValue(), forest.classifyInstance(instance), 0);
            }
        }
    }

    @Test
    public void aMissingLabelImageIsReportedAndNoGTRead() throws Exception {
        // Three images but only two label images.
        Processor processor = new Processor(new TrainingData(2).params());
        ImagePlus img = processor.getImg();
        PrintStream out = System.out;
        ByteArrayOutputStream messages = new ByteArrayOutputStream();
        // System.out is captured to read the message and restored in finally, even if getGT
        // throws.
        System.setOut(new PrintStream(messages, true));
        ImagePlus gt;
        try {
            gt = processor.getGT(img);
        } finally {
            System.setOut(out);
        }
        assertTrue(messages.toString().contains(StrDefs.INCORRECT_LABEL_COUNT));
        // The refused GT holds no slice, which is what train checks before it builds the data set.
        assertEquals(0, gt.getStack().getSize());
    }
}
