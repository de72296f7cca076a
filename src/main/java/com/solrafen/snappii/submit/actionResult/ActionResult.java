/*
 * Immutable record of one submitted action: its type, whether it succeeded, an optional response
 * type and the result text. The subclasses shown set the success flag from their own inputs and
 * pass null as the response type.
 */
package com.solrafen.snappii.submit.actionResult;

public class ActionResult {
    private final String actionType;
    private final boolean success;
    private final String responseType;
    private final String result;

    public ActionResult(String actionType, boolean success, String responseType, String result) {
        this.actionType = actionType;
        this.success = success;
        this.responseType = responseType;
        this.result = result;
    }

    public String getActionType() {
        return actionType;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResponseType() {
        return responseType;
    }

    public String getResult() {
        return result;
    }
}
