/*
 * Callback through which a dialog reports takePhoto or choosePhoto, both without arguments.
 */
package com.pridatia.dealer.callback;

public interface IPickPhotoDialog {
    void takePhoto();

    void choosePhoto();
}
