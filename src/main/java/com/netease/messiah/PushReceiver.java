/*
 * Handles incoming push notifications: for the "sa" and "kr" nation types it swaps in the app's
 * "push_icon" drawable, it asks for the message to show even while the app is in front, and it
 * then passes the message to the base handler.
 */
package com.netease.messiah;

import android.content.Context;

import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;

public class PushReceiver extends PushClientReceiver{
    
    @Override
    public void onReceiveNotifyMessage(Context context, NotifyMessage msg)
    { 
        if (NationSpecial.nation_type.equals("sa") || 
                NationSpecial.nation_type.equals("kr"))
        {
            int resID = context.getResources().getIdentifier(
                    "push_icon",
                    "drawable",
                    context.getPackageName()
            );
            msg.setIcon(resID);
        }
        setForceShowMsgOnFront(true);
        super.onReceiveNotifyMessage(context, msg);
    }
}
