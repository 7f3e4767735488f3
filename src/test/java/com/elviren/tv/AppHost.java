package com.elviren.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.AppConfig;
import com.TVPlayApplication;
import com.di.ComponentHolder;
import com.dorraro.AppDatabase;
import com.evdelin.TenantRegistry;
import com.network.ApiClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.view.activities.MainActivity;
import com.view.fragments.ChannelsFragment;
import com.view.fragments.SearchFragment;
import com.viewmodel.PinViewModel;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The host's part, for the start and the tests: a backend replacement on 127.0.0.1 for each run, the
 * app pointed at it, and the main looper run while the app's background calls come back.
 */
public final class AppHost {

    private static BackendServer backend;

    /** The screens started for the running test, oldest first. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    private AppHost() {
    }

    /** The backend replacement that prepare() started for the running test. */
    public static BackendServer backend() {
        return backend;
    }

    /**
     * Starts a fresh backend replacement (seeded anew, so tests don't see each other's changes),
     * points AppConfig.baseUrl at it and builds the component again for this test's application:
     * Robolectric gives each test a new application, while the component and the database are
     * kept in statics. As a new process would, it also closes the earlier test's screens (their
     * players, timers and EventBus subscriptions), sets the app's statics that screens change back
     * to their first values, and starts the manifest's provider (Picasso's) that Robolectric
     * leaves out; and the TV is not in touch mode.
     */
    public static TVPlayApplication prepare() {
        closeScreens();
        if (backend != null) {
            backend.stop();
        }
        try {
            backend = BackendServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        AppConfig.baseUrl = backend.url();
        TVPlayApplication application = (TVPlayApplication) RuntimeEnvironment.getApplication();
        setStatic(ComponentHolder.class, "component", null);
        setStatic(AppDatabase.class, "INSTANCE", null);
        ComponentHolder.init(application);
        setStatic(EventBus.class, "defaultInstance", null);
        MainActivity.currentFragmentTag = "";
        ChannelsFragment.eventDataVisible = true;
        SearchFragment.currentQuery = null;
        ApiClient.sessionCookie = null;
        setStatic(TenantRegistry.class, "instance", new TenantRegistry());
        ((java.util.Map<?, ?>) getStatic(PinViewModel.class, "unlockedChannels")).clear();
        setStatic(Picasso.class, "singleton", null);
        Robolectric.setupContentProvider(PicassoProvider.class);
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        return application;
    }

    /** Pauses, stops and destroys the screens that the earlier test left open, newest first. */
    private static void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = screens.get(i);
            Lifecycle.State state = ((LifecycleOwner) screen.get()).getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                screen.pause();
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                screen.stop();
            }
            if (state.isAtLeast(Lifecycle.State.CREATED)) {
                try {
                    screen.destroy();
                } catch (IllegalArgumentException e) {
                    // Its receiver was registered with the earlier test's system, which Robolectric
                    // has replaced by now; the screen's and its fragments' own endings have run.
                }
            }
        }
        screens.clear();
    }

    /**
     * Starts the app's process again as Android would after it was killed: a new component (new
     * session, API client and database handles) while the stored preferences, cookies and the
     * backend stay.
     */
    public static void restartApp() {
        setStatic(ComponentHolder.class, "component", null);
        setStatic(AppDatabase.class, "INSTANCE", null);
        ComponentHolder.init((TVPlayApplication) RuntimeEnvironment.getApplication());
    }

    /**
     * Sends a request to the backend replacement as another client would (form body when given,
     * cookie "name=value" when given) and returns the HTTP status.
     */
    public static int backendStatus(String method, String path, String cookie, String form) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.url() + path).openConnection();
        c.setRequestMethod(method);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return c.getResponseCode();
    }

    /** Sends a form POST to the backend replacement as another client would; returns the answer's body. */
    public static String backendPost(String path, String form) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    private static Object getStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; false when the time runs out first. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * Runs the main looper while the clock moves on by the given time, in steps of 100 ms, so that
     * delayed work comes due; each step also gives background threads (the player's) real time.
     */
    public static void runClock(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Moves the clock on as runClock does, in steps of 200 ms, until the condition holds; false
     * when maxMillis of the clock have passed first.
     */
    public static boolean runClockUntil(BooleanSupplier condition, long maxMillis) {
        for (long t = 0; t < maxMillis && !condition.getAsBoolean(); t += 200) {
            runClock(200);
        }
        return condition.getAsBoolean();
    }

    /** Runs the main looper for the given time. */
    public static void run(long millis) {
        runUntil(() -> false, millis);
    }

    /**
     * Starts the activity of the intent as the host would, then follows each activity the app
     * starts until none follows within quietMillis, and returns the last one.
     */
    public static Activity launch(Intent intent, long quietMillis) throws ClassNotFoundException {
        Activity current = start(intent);
        while (true) {
            Intent[] next = new Intent[1];
            runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                    quietMillis);
            if (next[0] == null) {
                return current;
            }
            current = start(next[0]);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen.setup().get();
    }

    /** Recreates the started screen as Android does on a configuration change; returns the new one. */
    public static Activity recreate(Activity activity) {
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get() == activity) {
                return screen.recreate().get();
            }
        }
        throw new IllegalArgumentException("not started by AppHost");
    }

    /** Launches the app from its launcher intent and returns the screen it settles on. */
    public static Activity start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        return launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), 3000);
    }

    /**
     * Types the user name and password into the login screen and submits them as the on-screen
     * keyboard's Done does; returns the screen the app settles on.
     */
    public static Activity signIn(Activity loginActivity, String user, String password) throws ClassNotFoundException {
        ((EditText) loginActivity.findViewById(R.id.email)).setText(user);
        EditText passwordField = loginActivity.findViewById(R.id.password);
        passwordField.setText(password);
        passwordField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        return next[0] == null ? loginActivity : launch(next[0], 3000);
    }

    /**
     * Waits up to 5 s for the app to start an activity after a user's action, then follows it as
     * launch() does; returns the screen it settles on, or current when nothing starts.
     */
    public static Activity follow(Activity current) throws ClassNotFoundException {
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        return next[0] == null ? current : launch(next[0], 3000);
    }

    /** Starts the app and signs in as the backend's demo user; returns the screen reached. */
    public static Activity startSignedIn() throws ClassNotFoundException {
        return signIn(start(), "demo@example.com", "demo1234");
    }

    /** Starts the app and signs in as the backend's viewer on operator 2 (Basic only). */
    public static com.view.activities.MainActivity startSignedInAsViewer() throws ClassNotFoundException {
        Activity login = start();
        ((android.widget.Spinner) login.findViewById(R.id.operatorsSpinner)).setSelection(1);
        run(100);
        return (com.view.activities.MainActivity) signIn(login, "viewer@example.com", "viewer123");
    }

    /**
     * Opens MainActivity's drawer with the red key, focuses the entry showing the title and
     * chooses it with the select key, as the remote does.
     */
    public static void openMenuEntry(Activity main, String title) {
        focusMenuEntry(main, title);
        pressKey(main, android.view.KeyEvent.KEYCODE_DPAD_CENTER);
        run(1000);
    }

    /**
     * Opens MainActivity's drawer with the red key if it is closed and focuses the entry showing
     * the title, waiting up to 5 s for the backend's entries to come.
     */
    public static void focusMenuEntry(Activity main, String title) {
        if (((com.viewmodel.GridDrawerLayout) main.findViewById(R.id.drawer_layout)).getVisibilityStatus() != 0) {
            pressKey(main, android.view.KeyEvent.KEYCODE_PROG_RED);
        }
        androidx.leanback.widget.HorizontalGridView menu = main.findViewById(R.id.menu_recycler_view);
        List<String> seen = new ArrayList<>();
        long end = System.currentTimeMillis() + 5000;
        do {
            seen.clear();
            for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
                menu.setSelectedPosition(i);
                run(100);
                androidx.recyclerview.widget.RecyclerView.ViewHolder entry = menu.findViewHolderForAdapterPosition(i);
                seen.add(entry == null ? null : String.join("/", visibleTexts(entry.itemView)));
                if (entry != null && visibleTexts(entry.itemView).contains(title)) {
                    entry.itemView.requestFocus();
                    return;
                }
            }
            run(200);
        } while (System.currentTimeMillis() < end);
        throw new IllegalStateException("no menu entry " + title + " in " + seen);
    }

    /** Sends the key's down and up events to the activity. */
    public static void pressKey(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, keyCode));
        run(100);
    }

    /**
     * Moves the selection to the item of the row in a leanback browse screen, then clicks it with
     * the select key, as the remote does in two steps.
     */
    public static void clickRowItem(androidx.leanback.app.BrowseSupportFragment browse, int row, int item) {
        View[] selected = new View[1];
        androidx.leanback.widget.ListRowPresenter.SelectItemViewHolderTask task =
                new androidx.leanback.widget.ListRowPresenter.SelectItemViewHolderTask(item);
        task.setItemTask(new androidx.leanback.widget.Presenter.ViewHolderTask() {
            @Override
            public void run(androidx.leanback.widget.Presenter.ViewHolder holder) {
                selected[0] = holder.view;
            }
        });
        browse.getRowsSupportFragment().setSelectedPosition(row, false, task);
        runUntil(() -> selected[0] != null, 1000);
        run(300);
        selected[0].requestFocus();
        selected[0].performClick();
        run(500);
    }

    /**
     * Types the text on the app's on-screen keyboard key by key, as a user would: switching to
     * the symbols block (and back) for a character the letters lack, shift for a capital.
     */
    public static void typeOn(com.obrora.Keyboard keyboard, String text) {
        for (char c : text.toCharArray()) {
            String s = String.valueOf(c);
            com.obrora.KeyButton key = shownKey(keyboard, s.toLowerCase());
            if (key == null) {
                shownView(keyboard, R.id.button_keyboard_layout_special, R.id.button_keyboard_layout_special_es,
                        R.id.button_keyboard_ukr_layout_special, R.id.button_keyboard_ru_layout_special,
                        R.id.button_keyboard_layout_abc).performClick();
                key = shownKey(keyboard, s.toLowerCase());
            }
            boolean upper = !s.equals(s.toLowerCase());
            View shift = upper ? shownView(keyboard, R.id.button_shift, R.id.button_shift_es, R.id.button_shift_ukr,
                    R.id.button_shift_ru) : null;
            if (upper) {
                shift.performClick();
            }
            key.performClick();
            if (upper) {
                shift.performClick();
            }
        }
    }

    private static com.obrora.KeyButton shownKey(View view, String text) {
        if (view instanceof com.obrora.KeyButton && view.isShown()
                && text.equals(((com.obrora.KeyButton) view).getTypeText())) {
            return (com.obrora.KeyButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                com.obrora.KeyButton found = shownKey(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A shown view under the root with one of these ids (several views may share an id). */
    public static View shownView(View root, int... ids) {
        View found = findShown(root, ids);
        if (found == null) {
            throw new AssertionError("none of the views is shown");
        }
        return found;
    }

    private static View findShown(View view, int... ids) {
        if (!view.isShown()) {
            return null;
        }
        for (int id : ids) {
            if (view.getId() == id) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), ids);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The visible fragments of the activity, nested ones included. */
    public static List<String> visibleFragments(Activity activity) {
        List<String> names = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            addFragments(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), names);
        }
        return names;
    }

    private static void addFragments(List<Fragment> fragments, List<String> names) {
        for (Fragment fragment : fragments) {
            if (fragment.isVisible()) {
                names.add(fragment.getClass().getSimpleName());
                addFragments(fragment.getChildFragmentManager().getFragments(), names);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
