/*
 * Drives the training window end to end. It runs the plugin, finds its frame by title, picks the
 * three paths through the file choosers that the panes open, clicks Run and waits for the
 * classifier file. Each step crosses between the test thread and the Swing event thread, so the
 * test polls with TrainingData.waitFor instead of relying on timing.
 */
package IsletJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gui.components.PathSelectionPane;

import inputreader.TrainingData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import weka.classifiers.trees.RandomForest;

public class IsletJ_TrainingTest {

    /**
     * Depth-first search of the component tree. A component that matches is not searched further
     * inside.
     */
    private static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            } else if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }

    /**
     * Clicks the path field of the pane and picks the file in the chooser it opens
     */
    private static void pick(PathSelectionPane pane, File file) throws Exception {
        // The click goes to the pane's first text field. The test expects this click to open a
        // file chooser.
        JTextField field = find(pane, JTextField.class).get(0);
        // Posted with invokeLater, so this thread goes on to poll for the chooser while the event
        // thread handles the click.
        SwingUtilities.invokeLater(() -> field.dispatchEvent(
                new MouseEvent(field, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
        AtomicReference<JFileChooser> chooser = new AtomicReference<JFileChooser>();
        // waitFor polls every 100 ms, at most 600 times, and then asserts the condition.
        TrainingData.waitFor(() -> {
            for (Window window : Window.getWindows()) {
                // Any showing window counts. If several hold a chooser, the last one found wins.
                if (window.isShowing() && !find(window, JFileChooser.class).isEmpty()) {
                    chooser.set(find(window, JFileChooser.class).get(0));
                }
            }
            return chooser.get() != null;
        });
        // The selection and the approval run on the event thread, like every change to a Swing
        // component.
        SwingUtilities.invokeAndWait(() -> {
            chooser.get().setSelectedFile(file);
            chooser.get().approveSelection();
        });
        // Waiting for the chooser to close keeps the next pick from finding this one.
        TrainingData.waitFor(() -> !chooser.get().isShowing());
    }

    @Test
    public void runTrainsFromTheChosenFoldersToTheClassifierFile() throws Exception {
        TrainingData data = new TrainingData(3);
        new IsletJ_Training().run("");
        Frame frame = null;
        // Only a showing frame with the training title is taken, so earlier frames that are
        // disposed are skipped.
        for (Frame each : Frame.getFrames()) {
            if (each.isShowing() && StrDefs.TRAINING_TITLE.equals(each.getTitle())) {
                frame = each;
            }
        }
        // The panes come back in the order run adds them: images, ground truth, classifier.
        List<PathSelectionPane> panes = find(frame, PathSelectionPane.class);
        // a file picked in the image folder stands for its folder
        pick(panes.get(0), new File(data.images, "img1.tif"));
        pick(panes.get(1), data.labels);
        pick(panes.get(2), data.classifier);
        assertEquals(data.images.getPath(), find(panes.get(0), JTextField.class).get(0).getText());

        // The first JButton found is taken as Run.
        JButton run = find(frame, JButton.class).get(0);
        // The click disables the button on the event thread before train starts, so becoming
        // enabled again marks the end of the run.
        SwingUtilities.invokeAndWait(run::doClick);
        TrainingData.waitFor(() -> run.isEnabled() && data.classifier.length() > 0);
        assertEquals("Run", run.getText());
        // The classifier file is gzip-compressed Java serialization and must hold a RandomForest.
        try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream(data.classifier)))) {
            assertTrue(in.readObject() instanceof RandomForest);
        }
    }
}
