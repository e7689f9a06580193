package com.jb.zerosms.ui;

/**
 * Told when the finger moves on a RulerView.
 */
public interface RulerListener {

    /**
     * index and letter of the touched label ("@" above the first, "#" below the last), and the
     * touch's y in the ruler.
     */
    void onRulerChange(int index, String letter, int y);
}
