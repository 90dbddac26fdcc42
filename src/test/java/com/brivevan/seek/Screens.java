/*
 * Helpers that act for the system and the user between screens. start builds and sets up an
 * activity, follow starts the intent an activity fired, idle drains the engine thread and the main
 * looper, holdEngine blocks that thread, and texts and withText walk visible views so tapInDialog
 * can click a dialog button.
 */
package com.brivevan.seek;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jt.recover.util.ThreadPool;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * What the host does between screens: follows started activities, runs the main looper and the
 * engine's thread, and reads the texts a screen shows.
 */
public class Screens {

    /** Starts the screen that the activity started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started
        // activity is followed once; the cast is unchecked, so a wrong type fails at the caller's
        // assignment.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getLocalClassName(), intent);
        return (T) start(intent);
    }

    public static Activity start(Intent intent) {
        try {
            // The intent must name an explicit component; without one, getComponent() is null and
            // this line throws.
            Class<? extends Activity> clz = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume until it is visible,
            // then idle runs the work it posted.
            Activity activity = Robolectric.buildActivity(clz, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the engine's thread finish its queue, then runs what it posted to the main thread. */
    public static void idle() {
        // Three rounds let work pass back and forth, as when a main-thread task queues engine work
        // that posts back; longer chains need another call.
        for (int i = 0; i < 3; i++) {
            try {
                // An empty task on a single-thread executor finishes only after everything queued
                // before it, so while holdEngine's latch is closed this blocks the test.
                ThreadPool.getSingleThreadPool().submit(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Holds the engine's thread until the returned latch is counted down. */
    public static CountDownLatch holdEngine() {
        final CountDownLatch gate = new CountDownLatch(1);
        ThreadPool.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Tasks queued after this one wait behind it, so a test can inspect a screen
                    // while engine work is still pending.
                    gate.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that the wait cleared.
                    Thread.currentThread().interrupt();
                }
            }
        });
        return gate;
    }

    /** The texts of the visible TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> result = new ArrayList<>();
        collect(root, result);
        return result;
    }

    private static void collect(View view, List<String> result) {
        // An INVISIBLE or GONE view hides its whole subtree; the root's ancestors are not checked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews, so they are included; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), result);
            }
        }
    }

    /** The visible view under root that shows exactly this text. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the text's string form exactly; the first match in depth-first order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button with this text in the dialog shown last. */
    public static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View button = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in the dialog", button);
        // performClick runs the click listener at once; idle then runs the work it started.
        button.performClick();
        idle();
    }
}
