/*
 * Wraps a Runnable with an optional key string that can be read back later; run delegates to it
 * and does nothing if it is null.
 */
package com.valdanor.im.thread.infra;

/**
 * Runnable的包装类。
 * <p>
 * 该类会记录Runnable关联的key。
 */
public class KeyRunnable implements Runnable{
    private Runnable runnble;
    private String key;

    /**
     * With this constructor, key() returns null.
     */
    public KeyRunnable(Runnable runnble){
        this.runnble = runnble;
    }

    public KeyRunnable(Runnable runnble,String key){
        this.key = key;
        this.runnble = runnble;
    }

    public String key(){
        return key;
    }

    @Override
    public void run() {
        if(null!=runnble){
            this.runnble.run();
        }
    }

}
