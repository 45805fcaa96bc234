package algo.system;

/**
 * 算法系统接口
 */
public interface AlgoSystem {

    /**
     * 释放算法系统所占资源
     */
    void release();

    /**
     * 设置算法log是否可用
     *
     * @param enabled enable
     */
    void setDebugEnabled(boolean enabled);

    /**
     * 设置native句柄
     *
     * @param handle handle
     */
    void setNativeHandle(long handle);
}
