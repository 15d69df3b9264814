/*
 * Wraps a value so getContentIfNotHandled returns it once and null afterwards, while peekContent
 * always returns it.
 */
package com.aldatix.pocketalk.android.util;

public class Event<T> {
    private Object Content;
    private boolean Handled;

    public Event( Object content) {
        Content = content;
    }

    public Object getContentIfNotHandled() {
        if (Handled) {
            return null;
        } else {
            Handled = true;
            return Content;
        }
    }

    public Object peekContent() {
        return Content;
    }
}
