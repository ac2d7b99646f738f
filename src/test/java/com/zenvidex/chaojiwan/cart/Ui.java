/*
 * Helpers that drive screens the way a user does, by the text a view shows rather than by its id.
 * Lookups walk the view tree depth first and skip anything not VISIBLE, so hidden copies of a
 * label are never hit. Every action ends with AppRunner.settle() so that the app's requests and
 * callbacks finish before the test reads anything back. The store helpers at the end read the
 * seeded user's JSON from the server, where the tests check what the app sent.
 */
package com.zenvidex.chaojiwan.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.chaojiwan.AppRunner;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;

/** Finds and taps views by their visible text, as a user would. */
final class Ui {

    /**
     * Only static helpers; never instantiated.
     */
    private Ui() {
    }

    /** The first visible TextView under root whose text is text, or null. */
    static TextView find(View root, String text) {
        // An invisible view hides its whole subtree, so the search stops here rather than looking
        // inside it.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches on the full text only, so a label that contains the text without being equal to
        // it is not found.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // Children are searched in order, so the first match in depth-first order wins when
        // several views show the same text.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** Taps the view showing text (a touch goes to its nearest clickable ancestor) and lets the app answer. */
    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        // A label inside a row or button is often not clickable itself, so the tap goes up to the
        // first clickable ancestor. If none is clickable, the topmost view is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppRunner.settle();
    }

    /** Taps the list row showing text under root, as a touch on the row does. */
    static void tapRow(View root, String text) {
        View row = find(root, text);
        assertNotNull(text, row);
        // The text must sit inside a ListView row: the walk climbs until the parent is the list,
        // and that child is the row.
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        // Clicking through the list calls its item listener with the row's real position, as a
        // touch would.
        list.performItemClick(row, list.getPositionForView(row), 0);
        AppRunner.settle();
    }

    /** The view with id in the same row (nearest ancestor holding it) as the view showing text. */
    static View inRow(Activity a, String text, int id) {
        return inRow(a.getWindow().getDecorView(), text, id);
    }

    static View inRow(View root, String text, int id) {
        View view = find(root, text);
        assertNotNull(text, view);
        // Climbs from the label to the first ancestor that contains the id. In a list this is the
        // label's own row, so repeated ids in other rows are not reached.
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    /** The content of the dialog fragment shown by the screen or one of its fragments. */
    static View dialog(android.support.v4.app.FragmentActivity activity) {
        // Searches fragments breadth first. The list grows as it is read, taking in each
        // fragment's child fragments, so dialogs shown from nested fragments are found too.
        java.util.List<android.support.v4.app.Fragment> all = new java.util.ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof android.support.v4.app.DialogFragment) {
                return ((android.support.v4.app.DialogFragment) all.get(i)).getDialog().getWindow().getDecorView();
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no dialog");
    }

    /** The content of the plain dialog shown last. */
    static View lastDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Presses a button of the dialog shown last, then lets the app answer. */
    static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The screens use both the platform AlertDialog and the support library one, and each has
        // its own getButton.
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        }
        AppRunner.settle();
    }

    /** Picks an item of the list dialog shown last. */
    static void choose(String item) {
        android.widget.ListView list = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared by their string form, so adapters holding plain strings match the
            // visible label.
            if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                // Passes no view: only the position is needed for the dialog's item listener.
                list.performItemClick(null, i, i);
                AppRunner.settle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The seeded user as the server stand-in keeps it. */
    static com.google.gson.JsonObject user() {
        // Reads the server's live copy, so the changes tests make here are seen by the app's next
        // request.
        return AppRunner.server().store().user(AppRunner.PHONE);
    }

    /** The user's record of a kind (orders, bookings...) whose key is id, or null. */
    static com.google.gson.JsonObject record(String kind, String key, String id) {
        for (com.google.gson.JsonElement e : user().getAsJsonArray(kind)) {
            // Every record of that kind must have the key, or getAsString fails.
            if (id.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String orderStatus(String orderId) {
        return record("orders", "order_id", orderId).get("order_status").getAsString();
    }

    /**
     * Short name for the positive button, for press.
     */
    static final int YES = DialogInterface.BUTTON_POSITIVE;
}
