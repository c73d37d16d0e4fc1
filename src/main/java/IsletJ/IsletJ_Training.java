package IsletJ;

import IsletJ.util.DataAccess;

import genex.lib.parameters.ParamDefinitions;

import gui.components.AnalysisStatusPane;
import gui.components.PathSelectionPane;

import ij.ImagePlus;
import ij.plugin.PlugIn;

import inputreader.Processor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;

import net.miginfocom.swing.MigLayout;

import weka.core.Instances;

/**
 * The start: ImageJ runs it from its Plugins menu (plugins.config). It opens the training window.
 */
public class IsletJ_Training implements PlugIn {
    private final Parameters params = new Parameters();
    private AnalysisStatusPane status;
    private JButton runButton;
    /**
     * Kept while the training folder and pattern are unchanged: it holds the normalized slices of
     * the image that its getImg() reuses.
     */
    private Processor processor;
    private String processorPath;
    private String processorPattern;

    @Override
    public void run(String arg) {
        JFrame frame = new JFrame(StrDefs.TRAINING_TITLE);
        frame.setLayout(new MigLayout("", "[grow, fill]"));
        frame.add(new PathSelectionPane(params, StrDefs.TRAINING_IMAGES, ParamDefinitions.Key.IN_TRAINING,
                StrDefs.TRAINING_TIP, false), "wrap");
        frame.add(new PathSelectionPane(params, StrDefs.GT_IMAGES, ParamDefinitions.Key.GT_DIR,
                StrDefs.GT_TIP, false), "wrap");
        frame.add(new PathSelectionPane(params, StrDefs.CLASSIFIER_WRITE, ParamDefinitions.Key.CLASSIFIER_NAME,
                StrDefs.CLASSIFIER_TIP, true), "wrap");
        status = new AnalysisStatusPane(params, StrDefs.TRAINING_TITLE);
        frame.add(status, "wrap");

        runButton = new JButton("Run");
        runButton.addActionListener(e -> {
            runButton.setEnabled(false);
            new Thread(this::train).start();
        });
        frame.add(runButton, "growx 0, center");

        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (processor != null) {
                    processor.cancel();
                }
            }
        });
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Runs the training steps one after the other. wekaTrainer enables the button again when it
     * ends; a step that reads nothing stops here and enables it.
     */
    private void train() {
        DataAccess data = params.getData(ParamDefinitions.Key.IN_TRAINING);
        if (processor == null || !data.getPath().equals(processorPath) || !data.getPattern().equals(processorPattern)) {
            processor = new Processor(params);
            processorPath = data.getPath();
            processorPattern = data.getPattern();
        }

        status.setTitle(StrDefs.READING_IMAGES);
        ImagePlus img = processor.getImg();
        if (img == null) {
            status.setTitle(StrDefs.NO_IMAGES);
        } else {
            status.setTitle(StrDefs.READING_GT);
            // A refused GT holds no slice
            if (processor.getGT(img).getStack().getSize() == img.getStackSize()) {
                status.setTitle(StrDefs.FILLING_DATASET);
                Instances set = processor.datasetFiller();
                status.setTitle(StrDefs.TRAINING);
                processor.wekaTrainer(set, runButton);
                return;
            }
        }
        runButton.setEnabled(true);
    }
}
