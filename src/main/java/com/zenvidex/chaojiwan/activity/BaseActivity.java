/*
 * Gives every screen a shared base. onCreate stores the screen and the session code from the
 * intent, and onDestroy cancels the screen's requests and closes its loading dialog. The first
 * title call inflates the title bar lazily, then wraps it with the content in a vertical
 * LinearLayout inside android.R.id.content. Title calls and setContentView may come in either
 * order: a bar made before there is content waits unattached, and each setContentView detaches the
 * bar first and then wraps the new content again.
 */
package com.zenvidex.chaojiwan.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens: screen context, session code, request holder, loading dialog and a
 * plain title bar (back, title, one action) that is put above the content once a title is set.
 */
public class BaseActivity extends AppCompatActivity {

    public static final String EXTRA_SC = "extra_sc";

    /**
     * This screen (set in onCreate).
     */
    protected BaseActivity context;

    /**
     * Session code from the "extra_sc" intent extra (null when the screen was opened without one).
     */
    protected String sc;

    /**
     * The screen's requests; cancelled when the screen is destroyed.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Created by getProgressDialog on first use. onDestroy dismisses it only if it was ever
     * created and is showing, so no dialog window outlives the screen.
     */
    private ProgressDialog progressDialog;

    /**
     * Null until the first title call. After that it is the same view for the screen's whole life,
     * moved into a new wrapper on every setContentView.
     */
    private View titleBar;

    /**
     * Callback of the title bar's action.
     */
    public interface ActionClickListener {
        void onAction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, so code run from inside it, such as restored
        // fragments, can already read them.
        context = this;
        sc = getIntent().getStringExtra(EXTRA_SC);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // clear unsubscribes every held request but leaves the composite usable, so a subscription
        // added afterwards is still held rather than cancelled at once.
        subscriptions.clear();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The screen's one loading dialog, created on first use.
     */
    public ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        return progressDialog;
    }

    /**
     * Shows the title bar with the given title.
     */
    public void setActionBarTitle(String title) {
        ((TextView) getTitleBar().findViewById(R.id.core_title_text)).setText(title);
    }

    /**
     * Shows the title bar with a title and a text action on the right.
     */
    public void setActionBarTitle(String title, String actionText, final ActionClickListener listener) {
        setActionBarTitle(title);
        // titleBar is read straight from the field, because the call above has already inflated
        // and attached it.
        TextView action = (TextView) titleBar.findViewById(R.id.core_title_action);
        action.setText(actionText);
        setAction(action, listener);
    }

    /**
     * Shows the title bar with a title and an icon action on the right.
     */
    public void addActionButton(String title, int iconRes, final ActionClickListener listener) {
        setActionBarTitle(title);
        ImageView icon = (ImageView) titleBar.findViewById(R.id.core_title_action_icon);
        icon.setImageResource(iconRes);
        setAction(icon, listener);
        // The add icon is a plain shape: its word stands beside it
        if (iconRes == R.drawable.ic_address_add) {
            TextView word = (TextView) titleBar.findViewById(R.id.core_title_action);
            word.setText(R.string.lbl_icon_add);
            setAction(word, listener);
        }
    }

    /**
     * Shows the view and routes its clicks to the listener. A null listener leaves the action
     * visible but doing nothing.
     */
    private void setAction(View action, final ActionClickListener listener) {
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAction();
            }
        });
    }

    private View getTitleBar() {
        if (titleBar == null) {
            // Inflating against a throwaway LinearLayout without attaching gives the bar
            // LinearLayout layout params, which it needs once it sits in the vertical wrapper.
            titleBar = getLayoutInflater().inflate(R.layout.core_title_bar, new LinearLayout(this), false);
            titleBar.findViewById(R.id.core_title_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        attachTitleBar();
        return titleBar;
    }

    /**
     * Puts the title bar above the screen's content (once there is content).
     */
    private void attachTitleBar() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (titleBar.getParent() != null || content == null || content.getChildCount() == 0) return;
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(titleBar);
        // Always takes child 0, because each removal shifts the rest down. Each moved child gets
        // height 0 and weight 1, so it fills whatever the bar leaves. With a single layout as
        // content, the result is a wrapper holding the bar, then the layout.
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeView(child);
            box.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        content.addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(int layoutResID) {
        // super.setContentView empties the content view, but the bar would keep its old wrapper as
        // parent and attachTitleBar would then skip it. Detaching first lets the bar be wrapped
        // again with the new content.
        detachTitleBar();
        super.setContentView(layoutResID);
        if (titleBar != null) attachTitleBar();
    }

    @Override
    public void setContentView(View view) {
        detachTitleBar();
        super.setContentView(view);
        if (titleBar != null) attachTitleBar();
    }

    private void detachTitleBar() {
        if (titleBar != null && titleBar.getParent() != null) {
            ((ViewGroup) titleBar.getParent()).removeView(titleBar);
        }
    }
}
