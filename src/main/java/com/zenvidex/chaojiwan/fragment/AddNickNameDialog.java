/*
 * Dialog that asks for a nickname and submits it through ApiClient.getResultByParams, closing
 * itself with a toast once the request succeeds. It cannot be dismissed by tapping outside or
 * pressing back, and success is the only place this class dismisses it. The request's subscriber
 * is kept so that onDestroy can cancel it, and onStart resizes the window to nearly the full
 * screen width.
 */
package com.zenvidex.chaojiwan.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidex.chaojiwan.Constants;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.ToastUtil;

/**
 *  添加昵称对话框
 */
public class AddNickNameDialog extends DialogFragment {

    private EditText nameInput;
    /**
     * Replaced on every submit, so onDestroy cancels only the latest request.
     */
    private CallbackSubscriber<Result> subscriber; // 取消请求管理

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(false); // 点击外部和返回键不关闭
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Colour 0 is fully transparent, removing the default window background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.fragment_add_nick_name, container, false);

        nameInput = (EditText) view.findViewById(R.id.input_name);

        TextView commitName = (TextView) view.findViewById(R.id.commit_name);
        commitName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = nameInput.getText().toString();
                // TextUtils.isEmpty rejects only null or zero-length text, so a nickname made of
                // spaces is still submitted.
                if (!TextUtils.isEmpty(nickname)) {
                   submitNickName(nickname, null);
                } else {
                    ToastUtil.showAppToast("请输入昵称");
                }
            }
        });

        return view;
    }

    private void submitNickName(String nickname, String params) {
        ResultCallback<Result> callback = new ResultCallback<Result>() {
            @Override
            public void onSuccess(Result returnValue) {
                CheckUtil.showToast(getActivity(), "添加成功");
                // Dismisses only on success; on failure the dialog stays open for another try.
                dismiss();


           }

            @Override
            public void onFailure(Throwable e) {
            }


        };
        subscriber = new CallbackSubscriber<>(callback);

        ApiClient.getInstance().getResultByParams(subscriber, nickname, params, Constants.EMPTY);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 取消请求
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 手动控制dialog大小
        DisplayMetrics metrics = new DisplayMetrics();
        // Done in onStart because the dialog window exists by then. For example, a 1080-pixel-wide
        // screen gives a 1024-pixel-wide dialog, with the height kept from the current window
        // attributes.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        getDialog().getWindow()
                .setLayout(metrics.widthPixels - 56,
                        getDialog().getWindow().getAttributes().height);
    }
}
