/*
 * Handles push callbacks from the Xiaomi MiPush SDK by logging each one and keeping the latest
 * push state in instance fields. Arriving pass-through and notification messages record the topic
 * they came through, or else the alias. Command results, and the separate registration result,
 * copy the first command argument (or, for accept-time, the first two) into the matching field,
 * but only when the result code is 0. Each field is overwritten by the most recent successful
 * callback that touches it, so its value depends on callback order.
 */
package com.pridatia.dealer.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pridatia.dealer.utils.L;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageReceiver extends PushMessageReceiver {

    /**
     * Registration id, set from the first argument of a successful register result by either of
     * the two result callbacks.
     */
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    /**
     * Start and end of the accepted push time window, both taken from a successful accept-time
     * command.
     */
    private String mStartTime;
    private String mEndTime;

    private static final String TAG = "com.user";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        L.e("onReceivePassThroughMessage is called. " + message.toString());
        // 获取TOPIC/ALIAS的接收情况
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        L.e("onNotificationMessageClicked is called. " + message.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        L.e("onNotificationMessageArrived is called. " + message.toString());
        // 获取TOPIC/ALIAS的接收情况
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }


    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        L.e("onCommandResult is called. " + message.toString());
        String log = "";
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A missing or short argument list yields null rather than an exception, so a successful
        // command with no arguments sets its field to null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Result code 0 means success; any other code leaves mRegId unchanged and only changes
            // the logged text.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                log = "注册成功";
            } else {
                log = "注册失败";
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                // The unset commands also store their first argument, so the field holds the value
                // just removed rather than being cleared.
                mAlias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        } else {
            // Only unrecognised commands log the reason; for the recognised non-register commands
            // log stays empty, so an empty message is written.
            log = message.getReason();
        }

        Log.e(TAG, log);

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        L.e("onReceiveRegisterResult is called. " + message.toString());
        String log;
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                log = "onReceiveRegisterResult  success";
            } else {
                log = "onReceiveRegisterResult  fail";
            }
        } else {
            log = message.getReason();
        }

        Log.e(TAG,log);
    }

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }
}
