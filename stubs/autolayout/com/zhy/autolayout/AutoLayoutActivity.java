/*
 * Stand-in for com.zhy.autolayout (not served): the screen base class the app's activities extend.
 * It is an AppCompatActivity; the original also scaled layouts to a design size, which this leaves out.
 */
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
