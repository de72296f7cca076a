/*
 * Robolectric tests of FormSubmitResultsHandler running on a plain Activity. Each test feeds it
 * ActionResults and checks the dialog, toast, FormActivity start or sticky EventBus event it
 * produces, along with the listener calls recorded in calls. handle() idles the main looper once,
 * so posted UI work has run before the assertions.
 */
package com.solrafen.snappii.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.solrafen.snappii.application.BusMessages;
import com.solrafen.snappii.network.SyncCallResult;
import com.solrafen.snappii.network.exceptions.SnappiiApiException;
import com.solrafen.snappii.network.exceptions.SnappiiApiExceptionHelper;
import com.solrafen.snappii.submit.actionResult.ActionResult;
import com.solrafen.snappii.submit.actionResult.LoginSignupActionResult;
import com.solrafen.snappii.submit.actionResult.ServerErrorActionResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormSubmitResultsHandlerTest {
    private final List<Object> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // The default EventBus lives for the whole process, so sticky events left by an earlier
        // test are cleared first.
        EventBus.getDefault().removeAllStickyEvents();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void handle(boolean showMessages, String successMessage, ActionResult... results) {
        FormSubmitResultsHandler handler = new FormSubmitResultsHandler(activity, showMessages, successMessage);
        handler.setHandleListener(new FormSubmitResultsHandler.HandleListener() {
            @Override
            public void onError(Exception e) {
                calls.add(e);
            }

            @Override
            public void onHandled() {
                calls.add("handled");
            }
        });
        handler.handle(Arrays.asList(results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText(boolean title) {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        return (title ? dialog.getTitle() : dialog.getMessage()).toString();
    }

    private WebView formScreen() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The handler starts FormActivity. Its intent is replayed here to build that screen, and
        // the WebView that is its first content child is returned.
        return (WebView) Robolectric.buildActivity(FormActivity.class, started).setup().get().getContentContainer().getChildAt(0);
    }

    private static ServerErrorActionResult serverError(int code) {
        // A 403 failure with the given error code, under the action type "submitByDatasource".
        return new ServerErrorActionResult("submitByDatasource", new SnappiiApiException("Account closed", 403, code));
    }

    private static LoginSignupActionResult login(String errorMessage) {
        SyncCallResult raw = new SyncCallResult();
        raw.errorMessage = errorMessage;
        // Code 7 is checked later to show that it is carried into the reported exception.
        raw.errorCode = 7;
        return new LoginSignupActionResult("login", "Welcome", "a@b.c", "secret", raw);
    }

    @Test
    public void disabledUserOrAppPostsStickyEventAfterOk() {
        // A disabled user goes to onError and appears in a dialog. The LogoutUser sticky event is
        // posted only after OK is pressed.
        handle(true, null, serverError(SnappiiApiExceptionHelper.USER_DISABLED_ERROR_CODE));
        assertTrue(calls.get(0) instanceof SnappiiApiException);
        assertEquals("Account closed", dialogText(false));
        assertNull(EventBus.getDefault().getStickyEvent(BusMessages.LogoutUser.class));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EventBus.getDefault().getStickyEvent(BusMessages.LogoutUser.class) != null);

        // With showMessages false there is no dialog to wait on, so ReloadApplication is posted at
        // once. getEventBusMessage gives the same mapping without handling anything.
        handle(false, null, serverError(SnappiiApiExceptionHelper.APP_DISABLED_ERROR_CODE));
        assertTrue(EventBus.getDefault().getStickyEvent(BusMessages.ReloadApplication.class) != null);
        assertTrue(FormSubmitResultsHandler.getEventBusMessage(Arrays.<ActionResult>asList(
                serverError(SnappiiApiExceptionHelper.APP_DISABLED_ERROR_CODE))) instanceof BusMessages.ReloadApplication);
    }

    @Test
    public void loginResultShowsToastOrReportsItsError() {
        // A login without an error shows its message as a toast and calls onHandled. With an
        // error, onError gets a SnappiiApiException carrying that message and code.
        handle(true, null, login(null));
        assertEquals("Welcome", ShadowToast.getTextOfLatestToast());
        assertEquals("handled", calls.get(0));

        handle(true, null, login("Wrong password"));
        SnappiiApiException error = (SnappiiApiException) calls.get(1);
        assertEquals("Wrong password", error.getMessage());
        assertEquals(7, error.getErrorCode());
    }

    @Test
    public void failedActionReportsItsTypeAndShowsErrorDialog() {
        handle(true, null, new ActionResult("sendEmail", false, null, "Mail server down"));
        // A failed action is reported as a RuntimeException whose message is its action type, and
        // its text becomes the dialog message.
        assertEquals("sendEmail", ((RuntimeException) calls.get(0)).getMessage());
        assertEquals("Form submission failed", dialogText(true));
        assertEquals("Mail server down", dialogText(false));
    }

    @Test
    public void messageResponseShowsDialogTitledByActionType() {
        handle(true, null, new ActionResult("submitByDatasource", true, "message", "Saved"));
        // Dialog titles follow the action type: "submitByDatasource" gives "Form submission" and
        // "serverRequest" gives "Web post".
        assertEquals("Form submission", dialogText(true));
        assertEquals("Saved", dialogText(false));
        handle(true, null, new ActionResult("serverRequest", true, "message", "Posted"));
        assertEquals("Web post", dialogText(true));
    }

    @Test
    public void htmlAndUrlResponsesOpenTheFormScreen() {
        handle(true, null, new ActionResult("a", true, "html", " "), new ActionResult("b", true, "html", "<p>Hi</p>"));
        // The WebView ends up with the second result's HTML, not the blank one.
        assertEquals("<p>Hi</p>", shadowOf(formScreen()).getLastLoadData().data);

        handle(true, null, new ActionResult("c", true, "url", "http://localhost/page"));
        assertEquals("http://localhost/page", shadowOf(formScreen()).getLastLoadedUrl());
    }

    @Test
    public void otherResultsShowSuccessToast() {
        handle(true, null, new ActionResult("save", true, "status", null));
        // Other response types end in a success toast, which uses the default text unless a
        // successMessage is given.
        assertEquals("Form submitted", ShadowToast.getTextOfLatestToast());
        assertEquals("handled", calls.get(0));
        handle(true, "Thanks", new ActionResult("save", true, null, null));
        assertEquals("Thanks", ShadowToast.getTextOfLatestToast());
    }
}
