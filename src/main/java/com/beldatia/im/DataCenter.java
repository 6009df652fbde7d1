/*
 * Process-wide observable that broadcasts app events to registered observers. Each event is sent
 * as an android Message whose what field holds one of the MSG_ constants and whose obj, when set,
 * carries the payload.
 */
package com.beldatia.im;

import android.os.Message;

import com.beldatia.im.entity.CustomStartDinnerMsg;

import java.util.Observable;

/**
 * 观察者模式
 * 
 */
public class DataCenter extends Observable {
    
    public static final int MSG_DINNER_START_EVENT = 3;
    public static final int MSG_LOGIN_OUT = 2;
    public static final int MSG_LOGIN_IN = 1;

    private static DataCenter sInstance = new DataCenter();

    public static DataCenter getInstance() {
        return sInstance;
    }

    public void reportStartDinner(CustomStartDinnerMsg event){
        // setChanged must come first, because Observable.notifyObservers does nothing unless the
        // changed flag is set, and it clears the flag after notifying.
        setChanged();
        Message msg = new Message();
        msg.what = MSG_DINNER_START_EVENT;
        msg.obj = event;
        notifyObservers(msg);
    }

    public void reportLoginOut(){
        setChanged();
        Message msg = new Message();
        msg.what = MSG_LOGIN_OUT;
        notifyObservers(msg);
    }
}
