package app.model;

/**
 * @Description 状态信息
 */
public class StatusInfo {

    /**
     * Plain holder with no defaults beyond Java's 0 and null.
     */
    public int code;

    /**
     * 信息
     */

    public String message;
}
