/*
 * Base value tied to a control by its id, which is null until set.
 */
package com.solrafen.snappii.values;

public class SValue {
    private String controlId;

    public String getControlId() {
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }
}
