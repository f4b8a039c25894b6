/*
 * Initialization-result callback with empty success and failure hooks for subclasses to override.
 */
package callback;

/**
 * 上传模块初始化结果；子类按需覆盖
 */
public class SimpleInitCallback {

    public void initSucess() {
    }

    public void initFail() {
    }
}
