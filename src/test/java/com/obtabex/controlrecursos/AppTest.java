package com.obtabex.controlrecursos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import com.obtabex.controlrecursos.integrantes.IntegranteItem;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test against a fresh back-end stand-in, from the launcher activity on, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Retrofit hands its callbacks to the main thread only on Dalvik, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        // A spinner's selection reaches its listener through the real AbsSpinner, with the selected view.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Field instance = Globals.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        backend = BackendServer.start(3003);
    }

    @After
    public void closeActivitiesAndBackend() {
        for (ActivityController<?> activity : opened) {
            activity.close();
        }
        opened.clear();
        backend.stop();
    }

    /** Creates and shows an activity as Android would, to be closed after the test. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
        opened.add(activity);
        return activity.get();
    }

    /** Runs the main looper until the condition holds: network answers arrive on it. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Makes the back end answer this call ("GET name") with HTTP 500 from now on, and forgets earlier toasts. */
    void failCall(String call) {
        ShadowToast.reset();
        backend.failing.add(call);
    }

    /** Waits for the toast that tells of a failure, then checks that no progress dialog still blocks the screen. */
    static void waitForFailure() throws Exception {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
    }

    /** Lets a second of answers arrive, for checks that something did not happen. */
    static void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The activity that the given one started last, created and shown as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail(from.getClass().getSimpleName() + " started no activity");
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Waits for the given activity to start another one, and opens it. */
    static <T extends Activity> T waitForNext(final Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** Signs in from the launcher and waits for the crews. */
    static CuadrillaListActivity signIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.txtUsuario)).setText("supervisor");
        login.findViewById(R.id.btnIngresar).performClick();
        final CuadrillaListActivity list = next(login);
        waitFor(() -> texts(list).contains("Cuadrilla Centro"));
        return list;
    }

    /** Signs in, taps a crew with one project, and waits for the crew screen's members. */
    static BottomNavigation openCrew(String crew, String firstMember) throws Exception {
        CuadrillaListActivity list = signIn();
        click(list, crew);
        final BottomNavigation crewScreen = waitForNext(list);
        waitFor(() -> texts(crewScreen).contains(firstMember));
        return crewScreen;
    }

    /** Waits for the activity's dialog fragment with this tag, and returns its dialog. */
    static AlertDialog dialog(final AppCompatActivity activity, final String tag) throws Exception {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static void selectTab(BottomNavigation crewScreen, int item) {
        ((BottomNavigationView) crewScreen.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(item);
    }

    /** The texts of every shown TextView in the activity's windows. */
    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView().getRootView());
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts, null);
        return texts;
    }

    /** Taps the shown view with this text (or its clickable parent). */
    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    static void click(View root, String text) {
        View target = find(root, text);
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** The shown TextView with this text. */
    static TextView find(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, new ArrayList<String>(), found);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                return (TextView) view;
            }
        }
        fail("no view shows " + text + " in " + texts(root));
        return null;
    }

    private static void collect(View view, List<String> texts, List<View> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
            if (views != null) {
                views.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, views);
            }
        }
    }

    /** The member that the shown members list holds in the row with this name. */
    static IntegranteItem shown(Activity activity, String name) {
        View row = (View) find(activity.getWindow().getDecorView(), name).getParent();
        RecyclerView members = (RecyclerView) row.getParent();
        return ((MyIntegranteRecyclerViewAdapter.ViewHolder) members.getChildViewHolder(row)).mItem;
    }

    /** Asks the back-end stand-in directly, as a second client would. */
    static String backend(String method, String call) throws Exception {
        return backend(method, call, null);
    }

    /** Posts one form field to the back-end stand-in, as the app's saves do. */
    static String backend(String method, String call, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:3003/api/" + call).openConnection();
        connection.setRequestMethod(method);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
