/*
 * Stand-in for the lzy image picker's CropImageView (com.lzy.imagepicker, not served): only its crop
 * shape, which ImagePicker applies when it crops.
 */
package com.lzy.imagepicker.view;

/**
 * Only the Style enum is here; in the lzy picker, CropImageView is an image view that draws the
 * focus box the user crops against.
 */
public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
