/*
 * Reports AR as unsupported by returning -1, and leaves every start, stop, reset, lifecycle and
 * render hook empty.
 */
package com.netease.messiah;

public class AndroidAR{
    public int IsARSupport(){
        return -1;
    }
    public void StartInsightAR(){
    }

    public void StopInsightAR(){
    }

    public void ResetInsightAR(){
    }

    public void onPause(){
    }

    public void onResume(){
    }

    public void preRender(){
    }
}
