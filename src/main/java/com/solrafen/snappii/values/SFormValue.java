/*
 * A form's value: its id plus its controls' values, kept in the order they were added.
 * getControlValues returns the live list.
 */
package com.solrafen.snappii.values;

import java.util.ArrayList;
import java.util.List;

public class SFormValue extends SValue {
    private final String formId;
    private final List<SValue> controlValues = new ArrayList<>();

    public SFormValue(String formId) {
        this.formId = formId;
    }

    public List<SValue> getControlValues() {
        return controlValues;
    }

    public void addControlValue(SValue value) {
        controlValues.add(value);
    }
}
