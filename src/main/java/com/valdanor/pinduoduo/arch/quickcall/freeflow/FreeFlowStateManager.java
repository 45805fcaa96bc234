/*
 * Keeps one shared free-flow state, a message, a listener and a listener list, reached through a
 * lazily created singleton. A new manager starts in UNKNOW with an empty message, a no-op listener
 * and an empty copy-on-write list, and getState only reads the current field.
 */
package com.valdanor.pinduoduo.arch.quickcall.freeflow;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;

public class FreeFlowStateManager {

    /**
     * 免流状态枚举
     */
    public enum FreeFlowStateEnmu{
        /**
         * Each constant carries an int code that getValue returns: UNKNOW is -1, NO_FREEFLOW is 0
         * and FREEFLOW is 1.
         */
        UNKNOW(-1), NO_FREEFLOW(0),FREEFLOW(1);
        private int value;
        FreeFlowStateEnmu(int value){
            this.value = value;
        }
        public int getValue(){
            return  value;
        }
    }



    /**
     * 回调
     */
    public interface FreeFlowListener{

    }

    public FreeFlowStateEnmu state;
    public String message;
    public FreeFlowListener listener;
    public CopyOnWriteArrayList<Object> listeners;

    public static volatile FreeFlowStateManager instance;

    @NonNull
    public static  FreeFlowStateManager getInstance(){
        // The outer check skips locking once the instance exists, and the inner check stops two
        // racing threads from each building one; because the field is volatile, other threads see
        // the finished object.
        if(instance == null) {
            synchronized (FreeFlowStateManager.class) {
                if(instance == null) {
                    instance = new FreeFlowStateManager();
                }
            }
        }
        return instance;
    }

    public FreeFlowStateManager(){
        this.state = FreeFlowStateEnmu.UNKNOW;
        this.message = "";
        this.listener = new FreeFlowListener() {
        };
        this.listeners = new CopyOnWriteArrayList<>();

    }

    @NonNull
    public FreeFlowStateEnmu getState(){
        return this.state;
    }


}
