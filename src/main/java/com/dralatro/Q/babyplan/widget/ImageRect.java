/*
 * Mutable position and size of the image in a SmoothImageView. Clone copies the four floats and
 * shares the view reference, so a transform can keep separate start, end and current rects.
 */
package com.dralatro.Q.babyplan.widget;

class ImageRect implements Cloneable {
    /**
     * The display area of the image
     */
    float left, top, width, height;

    final SmoothImageView view;

    ImageRect(SmoothImageView view) {
        this.view = view;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "[left:" + left + " top:" + top + " width:" + width + " height:" + height + "]";
    }
}
