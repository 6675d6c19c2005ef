/*
 * Drives a verification-code button countdown: start disables and greys the button, a timer
 * rewrites its label on each tick, and on finish the button is re-enabled, its label restored and
 * an optional listener called.
 */
package com.pridatia.dealer.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;

/**
 * 验证码倒计时处理类
 */

public class CountDownButtonHelper {

    private Button get_code;

    private CountDownTimer countDownTimer;

    public CountDownButtonHelper(final Button get_code, final String defaultString, int max, int interval) {
        this.get_code = get_code;
        // max and interval are in seconds, and the tick period is shortened by 10 ms.
        countDownTimer = new CountDownTimer(max * 1000, interval * 1000 -10) {
            @Override
            public void onTick(long time) {
                // Adding 15 ms before integer division keeps a tick that lands just under a whole
                // second on that second: with time 59990, (59990 + 15) / 1000 shows 60, not 59.
                get_code.setText(defaultString + "已发送(" + (time + 15)/1000 + ")");
                Log.d("CountDownButtonHelper", "time = " + time + " text = " + (time + 15) / 1000);
            }

            @Override
            public void onFinish() {
                get_code.setEnabled(true);
                get_code.setText(defaultString);
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void start() {
        get_code.setEnabled(false);
        get_code.setTextColor(Color.parseColor("#cccccc"));
        countDownTimer.start();
    }

    private OnFinishListener listener;
    public interface OnFinishListener {
        void finish();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

}
