/*
 * A Swing panel for choosing a path that is stored in Parameters under a key, optionally with a
 * file name pattern. The path field is filled from params.getPath(key) and opens a file chooser
 * when clicked. An accepted choice is written back to the field, to params.setPath and to the
 * ImageJ default directory. When fileSel is false, a pattern field is also shown; it is loaded
 * from params.getPattern(key) and saved back with setPattern each time it loses focus. setKey
 * points both fields at another parameter entry, and the listeners then write to that new key.
 */
package gui.components;

import IsletJ.Parameters;
import IsletJ.StrDefs;

import genex.lib.parameters.ParamDefinitions;

import ij.io.OpenDialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.MouseInputAdapter;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class PathSelectionPane extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Width of the directory/file fields, in monospaced characters
     */
    private final int dirFieldWidth = 30;

    private Parameters params;
    private JTextField pathField;
    private JTextField patternField;
    private String titleStr;
    private JLabel title;
    private ParamDefinitions.Key key;

    /**
     * Adds TIFF, JPEG and PNG filters to the chooser's list; click then selects the accept-all
     * filter, so these are only offered as choices.
     */
    private void setImageFileFilter(JFileChooser chooser) {
        FileFilter filter = new FileNameExtensionFilter("Tiff file", "tif", "tiff");
        chooser.addChoosableFileFilter(filter);
        filter = new FileNameExtensionFilter("JPEG file", "jpg", "jpeg");
        chooser.addChoosableFileFilter(filter);
        filter = new FileNameExtensionFilter("PNG file", "png");
        chooser.addChoosableFileFilter(filter);
    }

    public PathSelectionPane(Parameters params, String titleStr, ParamDefinitions.Key key, String pathToolTip,
            boolean fileSel)  {
        this.params = params;
        this.titleStr = titleStr;
        this.key = key;
        // use MigLayout for easier layout management

        setLayout(new MigLayout("", "[][grow, fill]"));

        // The width is given in columns of dirFieldWidth, but the growx constraint lets the field
        // stretch with the panel.
        pathField = new JTextField(dirFieldWidth);
        pathField.setToolTipText(pathToolTip);
        pathField.addMouseListener(pathListener);
        fileSelectSetup(pathField, key);

        title = new JLabel(titleStr);
        add(title, "growx, span 2, push, wrap");
        add(pathField, "span 2, growx, push, wrap");


        // The pattern row exists only for directory panes; with fileSel true, patternField stays
        // null.
        if (!fileSel) {
            JLabel patternLabel = new JLabel("Pattern");
            add(patternLabel, "");
            patternField = new JTextField();
            patternField.setText(params.getPattern(key));
            patternField.setToolTipText(StrDefs.PATTERN_TIP_TEXT);
            textFocusSetup(patternField, patternListener, key);
            add(patternField, "growx, span, push, wrap");
        }

    }

    /**
     * Reloads the path and pattern fields for the new key and reads patternField, so it expects a
     * pane built with fileSel false. The listeners read the key field when an event fires, so
     * later edits are saved under the new key.
     */
    public void setKey(ParamDefinitions.Key key)
    {
        this.key = key;
        fileSelectSetup(pathField, key);
        String text = params.getPattern(key);
        patternField.setText(text);
    }

    public void setTitle(String titleStr) {
        title.setText(titleStr);
    }

    /**
     * Check if the file exists and ask to override the file
     * @return true the change is approved
     */
    private boolean fileSelectCheck(File file) {
        // Starts as rejected. A path that does not exist yet is accepted as a new file, an
        // existing file is accepted only if the user confirms the overwrite, and an existing
        // folder is refused with a warning.
        boolean acceptFile = false;

        if (file.exists()) {
            if (Parameters.CLASSIFIER_OWRITE_CHECK && file.isFile()) {
                // Ask before overwriting the existing file
                int dialogButton = JOptionPane.YES_NO_OPTION;
                int confirmResult = JOptionPane.showConfirmDialog (null, StrDefs.WARN_OWRITE_CLASSIFIER,
                    StrDefs.WARNING, dialogButton);
                acceptFile = (confirmResult == JOptionPane.YES_OPTION);

            } else if (file.isDirectory()) {
                // no folder are accepted
                JOptionPane.showMessageDialog(null, StrDefs.WARN_FOLDER_SEL,
                                    StrDefs.WARNING, JOptionPane.WARNING_MESSAGE);
            }
        } else {
            acceptFile = true;
        }
        return acceptFile;
    }

    /**
     * Returns the path to store, or an empty string to reject the choice. A pane titled with
     * StrDefs.CLASSIFIER_WRITE, compared by reference, keeps the chosen file name but runs the
     * overwrite check. Any other pane accepts the choice and turns a picked file into its folder,
     * so /data/a.tif becomes /data.
     */
    private String classifierCheckFile(File file) {
        String result = "";
        boolean accept = false;
        String path = file.toString();

        if (titleStr != StrDefs.CLASSIFIER_WRITE) {
            accept = true;
            if (file.isFile()) {
                path = file.getParent();
            }
        } else {
           accept = fileSelectCheck(file);
        }

        if (accept)
            result = path;

        return result;
    }

    private void click (MouseEvent e, boolean getPath) {
        // Open the file selector
        boolean cancelled = false;
        JFileChooser chooser = new JFileChooser();
        // The chooser opens at the path currently shown in the field.
        chooser.setCurrentDirectory(new File(pathField.getText()));
        chooser.setDialogTitle(titleStr);
        setImageFileFilter(chooser);
        chooser.setAcceptAllFileFilterUsed(true);

        // Select the default (Accept All) file filter
        chooser.setFileFilter(chooser.getAcceptAllFileFilter());
        if (getPath) { // choose a path
            // setup file chooser to select files and folders
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        } else { // choose a file
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        }

        // The target field is taken from the event, so the same handler serves any field this
        // listener is attached to.
        JTextField src = (JTextField) e.getSource();
        String path = "";

        // The dialog reopens until a choice passes classifierCheckFile or the user cancels. A
        // refused overwrite, or a folder where a file is needed, brings the chooser back.
        while (path.isEmpty() && !cancelled) {
            int chooserOutput = chooser.showOpenDialog(chooser);
            if (chooserOutput == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                path = classifierCheckFile(file);

                if (!path.isEmpty()) {
                    src.setText(path);
                    // Remember the selected path
                    params.setPath(key, path);
                    // Also makes ImageJ's own open dialogs start in this location.
                    OpenDialog.setDefaultDirectory(path);
                }

            } else if (chooserOutput == JFileChooser.CANCEL_OPTION) {
                cancelled = true;
            }
        }
    }

    /**
     * The directory path selection (when the user click on the editText box)
     */
    public MouseInputAdapter pathListener = new MouseInputAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            click (e, true);
        }
    };

    /**
     * Pattern setup
     */
    public FocusAdapter patternListener = new FocusAdapter() {
        // The pattern is stored only when focus leaves the field, so text typed without leaving it
        // is not yet in Parameters.
        @Override
        public void focusLost(FocusEvent e) {
            // Save the new pattern into the parameters
            JTextField src = (JTextField) e.getSource();
            String text = src.getText();
            params.setPattern(key, text);
        }
    };

    /**
     * Attaches the given focus listener to the field.
     */
    private void textFocusSetup(JTextField obj, FocusListener listener, ParamDefinitions.Key key) {
        obj.addFocusListener(listener);
    }

    /**
     * The file selection (when the user click on the file pane)
     */
    public MouseInputAdapter fileListener = new MouseInputAdapter() {
        // Same as pathListener but limits the chooser to files, for fields where a folder cannot
        // be chosen.
        @Override
        public void mouseClicked(MouseEvent e) {
            click (e, false);
        }
    };

    /**
     * Shows the stored path for the key in the field; nothing is saved back.
     */
    private void fileSelectSetup(JTextField obj, ParamDefinitions.Key key) {
        obj.setText(params.getPath(key));
    }
}
