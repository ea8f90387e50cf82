/*
 * Carries a numeric return code and message; toString gives e.g. SudResultModel{code=0, msg='ok'}.
 */
package app.model;

public class ResultModel {
    /**
     * 返回码
     */
    public int code;
    /**
     * 错误信息
     */
    public String msg;

    @Override
    public String toString() {
        return "SudResultModel{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
