/*
 * Stand-in for the maker's separate genex.lib library, which no registry serves: a small working
 * replacement holding only what this plugin calls.
 */
package genex.lib.parameters;

public class ParamDefinitions {

    /**
     * The paths the training reads and writes: the input images, the ground truth and the
     * classifier file.
     */
    public enum Key { IN_TRAINING, GT_DIR, CLASSIFIER_NAME }
}
