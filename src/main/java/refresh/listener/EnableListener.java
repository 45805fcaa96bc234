/*
 * Callback that receives an enabled flag together with a footer flag.
 */
package refresh.listener;

/**
 * 是否生效的监听接口
 */
public interface EnableListener {

    void onEnabledChanged(boolean enabled, boolean footer);
}
