/*
 * Shows a hint dialog holding one message and a confirm button that closes it. newInstance stores
 * the text in the fragment's arguments. onCreateView removes the title and background, inflates
 * the layout, reads the text back and then calls initViews, so the root view and message must both
 * be set before binding. onStart widens the window to nearly full screen, and onDestroy ends any
 * still-active subscription.
 */
package com.zenvidex.chaojiwan.component.hint;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.model.Result;

/**
 * 提示弹框
 */
public class HintDialogFragment extends DialogFragment {

    private View rootView;

    private String message;
    private TextView messageView;
    private TextView confirmButton;

    private CallbackSubscriber<Result> subscriber;

    public HintDialogFragment() {
    }

    /**
     * The message travels in the arguments bundle under the key "message", which onCreateView
     * reads back before the views are bound.
     */
    public static HintDialogFragment newInstance(String message) {
        Bundle bundle = new Bundle();
        HintDialogFragment fragment = new HintDialogFragment();
        bundle.putString("message", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews() {
        messageView = (TextView) rootView.findViewById(R.id.hint_tv_message);
        confirmButton = (TextView) rootView.findViewById(R.id.hint_confirm_btn);

        messageView.setText(message);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootView = inflater.inflate(R.layout.fragment_hint, container, false);
        message = getArguments().getString("message");

        initViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes only when a subscriber is set and has not already been unsubscribed.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is the screen width less 56 pixels, so 1080 becomes 1024, while the height
        // keeps whatever the window attributes already hold.
        getDialog().getWindow().setLayout(dm.widthPixels - 56, getDialog().getWindow().getAttributes().height);
    }
}
