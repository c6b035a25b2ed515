package com.garlarex.DhurKiBani;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers: the main looper, views in dialogs, the started activity and the app's databases. */
final class TestApp {

    /** Starts the app once, as its first start installs the databases; forgets what it started. */
    static MainActivity installDatabases() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(main).clearNextStartedActivities(); // the microphone permission request
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the given type in the tree under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> T inLatestDialog(Class<T> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), type);
    }

    /** The texts of every TextView the latest dialog shows, a line each. */
    static String dialogText() {
        StringBuilder text = new StringBuilder();
        collectText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The list laid out on a 480 x 800 screen, and its row at the position. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position);
    }

    static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return next;
    }

    /** The first column of each row that the query returns, joined by commas. */
    static String query(String database, String sql, String... args) {
        Context context = RuntimeEnvironment.getApplication();
        try (SQLiteDatabase db = context.openOrCreateDatabase(database, Context.MODE_PRIVATE, null);
             Cursor c = db.rawQuery(sql, args)) {
            StringBuilder rows = new StringBuilder();
            while (c.moveToNext()) {
                rows.append(rows.length() > 0 ? "," : "").append(c.getString(0));
            }
            return rows.toString();
        }
    }

    static void execute(String database, String sql, Object... args) {
        Context context = RuntimeEnvironment.getApplication();
        try (SQLiteDatabase db = context.openOrCreateDatabase(database, Context.MODE_PRIVATE, null)) {
            db.execSQL(sql, args);
        }
    }
}
