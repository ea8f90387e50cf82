package app.config4;

/**
 * 应用构建信息
 */
public final class BuildInfo {

    /**
     * 是否以debug方式运行
     */
    public static final boolean DEBUG = false;

    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 应用编号
     */
    public static final String APPLICATION_ID = "com.example.vivo";

    /**
     * 版本名称
     */
    public static final String VERSION_NAME = "1.4.3.7.20240425_1128";

}
