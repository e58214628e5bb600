/*
 * Keeps the game's Activity in a lazily created singleton that other classes read, such as
 * TouTiaoSDK. Init stores the activity, creates a MyThread without starting it, and copies that
 * thread's handler field into mHandler.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

//  管理 Activity
public class Manager {
    public Activity mActivity;
    Handler mHandler;
    MyThread mMyThread;
    public class MyThread extends Thread{
        @Override
        public void run() {
            // The handler is only assigned here, in run, when the thread runs.
            Looper.prepare();
            handler = new Handler();
        }
        public Handler GetHandler(){
            return handler;
        }
        Handler handler;
    }
    //单例模式
    private static Manager instance;
    private Manager(){}
    public static Manager getInstance(){
        if(instance == null){
            instance = new Manager();
        }
        return instance;
    }
    public void Init(Activity activity){
        mActivity = activity;
        mMyThread = new MyThread();
        mHandler = mMyThread.GetHandler();
    }
}
