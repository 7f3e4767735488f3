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

import com.AppConfig;
import com.TVPlayApplication;
import com.di.ComponentHolder;
import com.dorraro.AppDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The host's part, for the start and the tests: one backend replacement on 127.0.0.1 per JVM, the
 * app pointed at it, and the main looper run while the app's background calls come back.
 */
public final class AppHost {

    private static BackendServer backend;

    private AppHost() {
    }

    public static BackendServer backend() {
        if (backend == null) {
            try {
                backend = BackendServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    /**
     * Points AppConfig.baseUrl at the backend and builds the component again for this test's
     * application: Robolectric gives each test a new application, while the component and the
     * database are kept in statics.
     */
    public static TVPlayApplication prepare() {
        AppConfig.baseUrl = backend().url();
        TVPlayApplication application = (TVPlayApplication) RuntimeEnvironment.getApplication();
        setStatic(ComponentHolder.class, "component", null);
        setStatic(AppDatabase.class, "INSTANCE", null);
        ComponentHolder.init(application);
        return application;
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
        return Robolectric.buildActivity(type, intent).setup().get();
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

    /** Starts the app and signs in as the backend's demo user; returns the screen reached. */
    public static Activity startSignedIn() throws ClassNotFoundException {
        return signIn(start(), "demo@example.com", "demo1234");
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
