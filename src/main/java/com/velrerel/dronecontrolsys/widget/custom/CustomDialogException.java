/*
 * Unchecked exception with an optional message, so throwing it needs no throws clause.
 */
package com.velrerel.dronecontrolsys.widget.custom;

public class CustomDialogException extends RuntimeException {

    public CustomDialogException() {
        super();
    }

    public CustomDialogException(String message) {
        super(message);
    }
}
