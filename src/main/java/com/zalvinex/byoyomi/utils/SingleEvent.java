package com.zalvinex.byoyomi.utils;

/**
 * Used as a wrapper for data that is exposed via an event, that represents some
 * action/information, which has to be handled only once.
 */
public class SingleEvent<T> {

    private boolean handled = false;
    private final T data;

    public SingleEvent(T data) {
        this.data = data;
    }

    public T data() {
        return data;
    }

    public boolean handled() {
        return handled;
    }

    /**
     * Marking is one-way; nothing sets handled back to false.
     */
    public void handle() {
        handled = true;
    }

}
