/*
 * Dialog callback with three no-argument hooks: cancle, pressPic and back.
 */
package com.pridatia.dealer.callback;

public interface IAdvActivityDialog {

    void cancle();

    void pressPic();

    void back();
}
