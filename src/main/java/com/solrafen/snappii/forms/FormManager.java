/*
 * Keeps a stack of form values and opens FormActivity on each push. The activity reads getTopForm
 * when it is created and pops its form when the user backs out. pushForm therefore stacks the form
 * before the activity starts, and each pop should match one push.
 */
package com.solrafen.snappii.forms;

import android.content.Context;
import android.content.Intent;

import com.solrafen.snappii.ui.activities.FormActivity;
import com.solrafen.snappii.values.SFormValue;

import java.util.ArrayDeque;
import java.util.Deque;

public class FormManager {
    private final Context context;
    private final Deque<SFormValue> forms = new ArrayDeque<>();

    public FormManager(Context context) {
        this.context = context;
    }

    public void pushForm(SFormValue form) {
        forms.push(form);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the held context is not an activity.
        context.startActivity(new Intent(context, FormActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public SFormValue getTopForm() {
        // Returns null when the stack is empty; pop on an empty stack throws
        // NoSuchElementException instead.
        return forms.peek();
    }

    public void popForm() {
        forms.pop();
    }
}
