/*
 * A Swing panel that lays out a heading label across three columns, with a row below it holding a
 * fixed "Files" label and two empty labels. The last of these labels takes the remaining width.
 * Only the heading text can be changed from outside, through setTitle.
 */
package gui.components;

import IsletJ.Parameters;

import genex.lib.parameters.ParamDefinitions;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class AnalysisStatusPane extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Width of the directory/file fields, in monospaced characters
     */
    private final int dirFieldWidth = 30;

    private Parameters params;
    private String titleStr;
    private JLabel title;
    private JLabel fileNo;
    private JLabel fileName;
    private Map<JTextField, ParamDefinitions.Key> pathMap = new HashMap<JTextField, ParamDefinitions.Key>();


    public AnalysisStatusPane(Parameters params, String titleStr)  {
        title = new JLabel("Progress");

        this.params = params;
        this.titleStr = titleStr;
        // use MigLayout for easier layout management
        setLayout(new MigLayout("", "[][][grow, fill]"));

        // Spanning all three columns and wrapping puts the file row on its own line under the
        // heading.
        add(title, "growx, span 3, push, wrap");

        JLabel files = new JLabel("Files");
        add(files);
        fileNo = new JLabel();
        add(fileNo);
        fileName = new JLabel();
        add(fileName, "growx, push, wrap");
        
    }

    public void setTitle(String titleStr) {
        title.setText(titleStr);
    }

}
