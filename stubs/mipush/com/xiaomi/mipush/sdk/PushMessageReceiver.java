/*
 * Stand-in for the Xiaomi push SDK (not served): the receiver base class. The SDK hands a message
 * to the app's receiver in an intent; "message" or "command" extras with "type" say which callback runs.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * onReceive picks the callback from the "type" extra: command and register read a
 * MiPushCommandMessage, clicked and arrived a MiPushMessage, and any other or missing type counts
 * as pass-through. Every callback here is empty.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String TYPE_PASS_THROUGH = "pass_through";
    public static final String TYPE_CLICKED = "clicked";
    public static final String TYPE_ARRIVED = "arrived";
    public static final String TYPE_COMMAND = "command";
    public static final String TYPE_REGISTER = "register";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if (TYPE_COMMAND.equals(type) || TYPE_REGISTER.equals(type)) {
            MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra("command");
            if (TYPE_REGISTER.equals(type)) {
                onReceiveRegisterResult(context, command);
            } else {
                onCommandResult(context, command);
            }
            return;
        }
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("message");
        if (TYPE_CLICKED.equals(type)) {
            onNotificationMessageClicked(context, message);
        } else if (TYPE_ARRIVED.equals(type)) {
            onNotificationMessageArrived(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
