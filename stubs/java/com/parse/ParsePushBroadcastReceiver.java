// Stands in for the Parse SDK's push receiver: hands each received push intent to onPushReceive.
package com.parse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ParsePushBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every intent goes to onPushReceive; the SDK routes open and dismiss actions to
        // onPushOpen and onPushDismiss.
        onPushReceive(context, intent);
    }

    protected void onPushReceive(Context context, Intent intent) {
    }

    protected void onPushOpen(Context context, Intent intent) {
    }

    protected void onPushDismiss(Context context, Intent intent) {
    }
}
