/*
 * Interprets the results of a form submission and reacts with dialogs, toasts, pushed forms,
 * event-bus messages and HandleListener callbacks. handle first scans the results with init, then
 * checks in a fixed order: a server error marking the user or app as disabled, a login/signup
 * result, the first failed result, and finally response-specific content or a generic success
 * toast. Only the first matching case runs. Every path ends with onError or onHandled on the
 * listener, with the login path choosing between them by the login result's success. The scanned
 * results are kept in fields that each handle call overwrites.
 */
package com.solrafen.snappii.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.apped.my_driving_school.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.BusMessages;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.network.SyncCallResult;
import com.solrafen.snappii.network.exceptions.SnappiiApiException;
import com.solrafen.snappii.network.exceptions.SnappiiApiExceptionHelper;
import com.solrafen.snappii.submit.actionResult.ActionResult;
import com.solrafen.snappii.submit.actionResult.LoginSignupActionResult;
import com.solrafen.snappii.submit.actionResult.ServerErrorActionResult;
import com.solrafen.snappii.ui.BasicLoginResponseHandler;
import com.solrafen.snappii.ui.LoginResponseHandler;
import com.solrafen.snappii.utils.Utils;
import com.solrafen.snappii.values.SFormValue;
import com.solrafen.snappii.values.SWebViewValue;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class FormSubmitResultsHandler implements BasicLoginResponseHandler.LoginResponseListener {

    private final Context context;
    private final boolean isShowMessages;
    private final String successMessage;

    /**
     * Set by init to the first unsuccessful result of the current handle call.
     */
    private ActionResult errorResult = null;
    private LoginSignupActionResult loginSignupActionResult = null;

    private HandleListener handleListener;

    public void setHandleListener(HandleListener handleListener) {
        this.handleListener = handleListener;
    }

    private void notifyError(Exception exception) {
        if (handleListener != null) {
            handleListener.onError(exception);
        }
    }

    private void notifyHandled() {
        if (handleListener != null) {
            handleListener.onHandled();
        }
    }

    public FormSubmitResultsHandler(Context context, boolean isShowMessages, String successMessage) {
        this.context = context;
        this.isShowMessages = isShowMessages;
        this.successMessage = successMessage;
    }

    public void handle(List<ActionResult> actionResults) {

        init(actionResults);

        SnappiiApiException exception = getException(actionResults);
        // Non-null only when the first server error means the user is disabled (LogoutUser) or the
        // app is disabled (ReloadApplication).
        Object message = getMessage(exception);

        if (message != null) {
            notifyError(exception);
            // Posted as sticky, so a subscriber that registers later still receives it.
            Runnable postAction = () -> EventBus.getDefault().postSticky(message);

            if (isShowMessages) {
                // The post waits until the user presses OK in the error dialog.
                showErrorDialog(postAction);
            } else {
                postAction.run();
            }
            return;
        }

        if (loginSignupActionResult != null) {
            handleLoginSignUpResult(loginSignupActionResult);
            return;
        }

        if (errorResult != null) {
            String actionType = errorResult.getActionType();
            // The failing result's action type becomes the exception message.
            notifyError(new RuntimeException(actionType));
            if (isShowMessages) {
                showErrorDialog(null);
            }
            return;
        }

        if (isShowMessages) {
            // The generic success toast appears only when no result produced a message dialog or
            // pushed a form.
            if (!handleOtherResult(actionResults)) {
                showSuccessfulMessage(Utils.getLocalString(context, "formSubmissionSuccessMessage",
                        R.string.formSubmissionSuccessMessage));
            }
        }

        notifyHandled();
    }

    private void handleLoginSignUpResult(LoginSignupActionResult actionResult) {
        LoginResponseHandler loginResponseHandler = new LoginResponseHandler(context,
                actionResult.getEmail(), actionResult.getPassword(), this);

        SyncCallResult syncCallResult = actionResult.getRawResult();

        // This handler is passed as the login listener, so a successful login reaches onLogin,
        // which shows the toast.
        loginResponseHandler.handleSyncLogin(syncCallResult);

        if (actionResult.isSuccess()) {
            notifyHandled();
        } else {
            notifyError(new SnappiiApiException(syncCallResult.errorMessage, 0, syncCallResult.errorCode));
        }
    }

    /**
     * Scans in order, and the first result whose type is message, html or url with a non-blank
     * result is acted on, returning true. Null types, "status" and blank results are skipped;
     * false means nothing was shown.
     */
    private boolean handleOtherResult(List<ActionResult> actionResults) {
        for (ActionResult actionResult : actionResults) {

            String responseType = actionResult.getResponseType();
            String result = actionResult.getResult();
            if (responseType == null) {
                continue;
            }
            switch (responseType) {
                case "status":
                    break;
                case "message":
                    if (StringUtils.isBlank(result)) {
                        break;
                    }
                    showDialog(getTitle(actionResult.getActionType()), result, null);
                    return true;
                case "html":
                    if (StringUtils.isBlank(result)) {
                        break;
                    }
                    // The HTML is wrapped in an "html-button" form holding one web view control
                    // "web-item", and that form is pushed onto the form manager. The url case
                    // below does the same with a URL.
                    SFormValue html = new SFormValue("html-button");
                    SWebViewValue web = new SWebViewValue();
                    web.setControlId("web-item");
                    web.setHtml(result);
                    html.addControlValue(web);
                    SnappiiApplication.getFormManager().pushForm(html);
                    return true;

                case "url":
                    if (StringUtils.isBlank(result)) {
                        break;
                    }

                    SFormValue url = new SFormValue("html-button");
                    SWebViewValue webUrl = new SWebViewValue();
                    webUrl.setControlId("web-item");
                    webUrl.setUrl(result);
                    url.addControlValue(webUrl);
                    SnappiiApplication.getFormManager().pushForm(url);
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onLogin(UserLoginInfo userLoginInfo) {
        if (isShowMessages) {
            // Shows the login result's text unless a configured successMessage overrides it.
            showSuccessfulMessage(loginSignupActionResult.getResult());
        }
    }

    @Override
    public void onError() {

    }

    /**
     * Static form of the disabled-user/app check for callers that have only the result list.
     */
    public static Object getEventBusMessage(List<ActionResult> actionResults) {
        SnappiiApiException exception = getException(actionResults);
        return getMessage(exception);
    }

    /**
     * Uses the exception of the first ServerErrorActionResult only, or null when there is none.
     */
    private static SnappiiApiException getException(List<ActionResult> actionResults) {
        for (ActionResult actionResult : actionResults) {
            if (actionResult instanceof ServerErrorActionResult) {
                return ((ServerErrorActionResult) actionResult).getException();
            }
        }
        return null;
    }

    private static Object getMessage(SnappiiApiException exception) {
        if (exception == null) {
            return null;
        }
        Object message = null;
        if (SnappiiApiExceptionHelper.isUserDisabledException(exception)) {
            message = new BusMessages.LogoutUser();
        } else if (SnappiiApiExceptionHelper.isAppDisabledException(exception)) {
            message = new BusMessages.ReloadApplication();
        }
        return message;
    }


    /**
     * Null and unknown action types use the formSubmissionTitle text; only "serverRequest" gets
     * Web_post.
     */
    private String getTitle(String actionType) {
        if (actionType == null) {
            actionType = "submitByDatasource";
        }
        switch (actionType) {
            case "submitByDatasource":
            default:
                return Utils.getLocalString("formSubmissionTitle");
            case "serverRequest":
                return Utils.getLocalString("Web_post");
        }
    }

    private void showSuccessfulMessage(String message) {
        // A non-blank configured successMessage replaces whatever message the caller passed.
        if (!StringUtils.isBlank(successMessage)) {
            message = successMessage;
        }

        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Clears the previous call's state first. errorResult keeps the first failure, while
     * loginSignupActionResult ends up as the last login/signup result in the list.
     */
    private void init(List<ActionResult> actionResults) {
        errorResult = null;
        loginSignupActionResult = null;

        for (ActionResult actionResult : actionResults) {
            if (!actionResult.isSuccess() && errorResult == null) {
                errorResult = actionResult;
            }

            if (actionResult instanceof LoginSignupActionResult) {
                loginSignupActionResult = (LoginSignupActionResult) actionResult;
            }
        }
    }

    private void showErrorDialog(Runnable postAction) {
        String errorMessage = errorResult.getResult();
        String title = Utils.getLocalString("formSubmissionErrorTitle");
        showDialog(title, errorMessage, postAction);
    }

    private void showDialog(String title, String message, Runnable postAction) {
        String ok = Utils.getLocalString("okButton");
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, (dialog, which) -> {
                    // Runs only when OK is pressed, before dismissal. The dialog cannot be
                    // cancelled, so OK is the only way to close it.
                    if (postAction != null) {
                        postAction.run();
                    }
                    dialog.dismiss();
                }).create().show();
    }

    public interface HandleListener {

        void onError(Exception e);

        void onHandled();
    }
}
