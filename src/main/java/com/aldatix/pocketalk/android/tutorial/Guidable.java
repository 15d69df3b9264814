/*
 * Groups one message with a list of pointer views for a single guide step. reset empties the list
 * and nulls the message, after which getMessage returns null.
 */
package com.aldatix.pocketalk.android.tutorial;

import java.util.ArrayList;

public class Guidable {
    private MessageView message;
    private ArrayList pointers;

    public Guidable(MessageView message) {
        this.pointers = new ArrayList();
        this.message = message;
    }

    public void addPointer(PointerView pointerView) {
        this.pointers.add(pointerView);
    }

    /**
     * Clears the pointers and drops the message.
     */
    public void reset() {
        pointers.clear();
        message = null;
    }

    public MessageView getMessage() {
        return message;
    }

    public ArrayList getPointers() {
        return pointers;
    }
}
