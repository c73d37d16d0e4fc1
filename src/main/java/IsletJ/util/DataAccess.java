package IsletJ.util;

/**
 * A path and the pattern of the file names to read in it. The previous path is kept.
 */
public class DataAccess {
    private String path;
    private String oldPath;
    private String pattern;

    public DataAccess(String path, String pattern) {
        this.path = path;
        this.oldPath = path;
        this.pattern = pattern;
    }

    public String getPath() {
        return path;
    }

    /**
     * @return the path before the last change
     */
    public String getOldPath() {
        return oldPath;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPath(String path) {
        oldPath = this.path;
        this.path = path;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
}
