/*
 * Turns labelled pixels into a Weka training set. execute must run before getInstances. It names
 * one numeric attribute after each slice label of the first channel stack and adds a nominal class
 * holding the GT names. It then walks every slice of the label image together with the channel
 * stack at the same position, and adds one instance for each pixel whose gray level gtMap knows.
 * Pixels of other gray levels add nothing.
 */
package segmentation;

import IsletJ.Parameters;

import ij.ImagePlus;
import ij.ImageStack;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.List;

import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instances;

/**
 * Builds the training set: one instance per pixel whose GT gray level is a label of
 * Parameters.gtMap, with the normalized channel values of the pixel and its label as the class.
 */
public class InstanceFiller {
    private final List<ImageStack> normalized;
    private final ImagePlus gt;
    private Instances instances;

    /**
     * @param normalized one channel stack per slice of gt
     */
    public InstanceFiller(List<ImageStack> normalized, ImagePlus gt) {
        this.normalized = normalized;
        this.gt = gt;
    }

    public void execute() {
        // The first stack names the attributes, so normalized must hold at least one stack, and
        // every stack is expected to hold its channels in that same order.
        ImageStack first = normalized.get(0);
        ArrayList<Attribute> attributes = new ArrayList<Attribute>();
        for (int ch = 1; ch <= first.getSize(); ch++) {
            attributes.add(new Attribute(first.getSliceLabel(ch)));
        }
        List<String> labels = new ArrayList<String>();
        for (Parameters.GT label : Parameters.GT.values()) {
            labels.add(label.name());
        }
        // The nominal values follow the order of GT.values(), so a label's ordinal is also its
        // index in this attribute.
        attributes.add(new Attribute("class", labels));
        instances = new Instances("training", attributes, 0);
        // The class is the last attribute and follows the channel values.
        instances.setClassIndex(attributes.size() - 1);

        ImageStack labelStack = gt.getStack();
        for (int slice = 1; slice <= labelStack.getSize(); slice++) {
            ImageProcessor labelIp = labelStack.getProcessor(slice);
            // Slice n of the GT pairs with stack n - 1, so normalized needs at least as many
            // stacks as the GT has slices.
            ImageStack channels = normalized.get(slice - 1);
            ImageProcessor[] channelIps = new ImageProcessor[channels.getSize()];
            for (int ch = 0; ch < channelIps.length; ch++) {
                channelIps[ch] = channels.getProcessor(ch + 1);
            }
            // One index addresses the same pixel in the label slice and in each channel, so the
            // channel slices must be as wide and as high as the GT.
            for (int idx = 0; idx < labelIp.getPixelCount(); idx++) {
                // A gray level outside gtMap gives null. For example, 50 is skipped, while 128
                // gives EXO.
                Parameters.GT label = Parameters.gtMap.get(labelIp.get(idx));
                if (label != null) {
                    double[] values = new double[attributes.size()];
                    for (int ch = 0; ch < channelIps.length; ch++) {
                        values[ch] = channelIps[ch].getf(idx);
                    }
                    // EXO becomes 1.0, which is the index of "EXO" among the class values.
                    values[values.length - 1] = label.ordinal();
                    instances.add(new DenseInstance(1, values));
                }
            }
        }
    }

    /**
     * Null until execute has run.
     */
    public Instances getInstances() {
        return instances;
    }
}
