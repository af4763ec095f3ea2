/*
 * Receives the praise request's reply and does nothing with it.
 */
package com.alribex.funnygif;

class PraiseCallback implements StringCallback {
    final CellTouchListener cellTouch;

    PraiseCallback(CellTouchListener listener) {
        cellTouch = listener;
    }

    @Override
    public void onText(String result) {
    }
}
