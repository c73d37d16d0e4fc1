/*
 * Holds the fixed texts the plugin shows: the tips of the path panes, warnings and errors, the
 * training window's titles and the step names the status pane shows while a training runs.
 */
package IsletJ;

/**
 * The texts shown to the user
 */
public class StrDefs {
    public static final String PATTERN_TIP_TEXT = "Regular expression that the file names must match";
    public static final String WARN_OWRITE_CLASSIFIER = "The classifier file exists. Overwrite it?";
    public static final String WARNING = "Warning";
    public static final String WARN_FOLDER_SEL = "Select a file, not a folder";
    /**
     * Ends with a line break, so any text appended to it starts on a line of its own.
     */
    public static final String TRAINING_FAILED = "The classifier was not trained or saved:\n";
    /**
     * ProcessorTest expects this text on System.out when the ground truth folder holds fewer label
     * images than there are input images.
     */
    public static final String INCORRECT_LABEL_COUNT = "The ground truth folder must hold one label image per input image";

    // Titles of the training window and its panes
    public static final String TRAINING_TITLE = "IsletJ training";
    /**
     * Each title and tip goes to one of the three PathSelectionPanes that IsletJ_Training.run
     * adds, in the order images, ground truth, classifier.
     */
    public static final String TRAINING_IMAGES = "Training images";
    public static final String GT_IMAGES = "Ground truth images";
    public static final String CLASSIFIER_WRITE = "Classifier file";
    public static final String TRAINING_TIP = "Folder of the RGB training images";
    public static final String GT_TIP = "Folder of the label images";
    public static final String CLASSIFIER_TIP = "File the classifier is written to (.gz to compress)";

    // Steps shown in the status pane
    public static final String READING_IMAGES = "Reading and normalizing the images";
    /**
     * IsletJ_Training.train sets these titles one after the other: images, ground truth, data set,
     * training. NO_IMAGES replaces them when no image is read.
     */
    public static final String READING_GT = "Reading the ground truth";
    public static final String FILLING_DATASET = "Building the data set";
    public static final String TRAINING = "Training the classifier";
    public static final String NO_IMAGES = "No image read";
}
