/*
 * Shows a community screen with a toolbar, an unread badge and a list whose header holds a block
 * area and whose rows are modules. initView builds the views and sets loaded. loadData fetches
 * only while both loaded and visible hold, then clears loaded, so the automatic fetch happens
 * once. After that, a fetch happens only when setPendingRefresh(true) is followed by onVisible. A
 * successful response stores sc and the two URLs, binds modules and blocks, and may ask for a
 * nickname.
 */
package com.zenvidex.chaojiwan.fragment;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.chaojiwan.MyApplication;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.InfoActivity;
import com.zenvidex.chaojiwan.adapter.ModuleAdapter;
import com.zenvidex.chaojiwan.adapter3.HomeBlockRenderer;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.model.market.HomeAllInfo;
import com.zenvidex.chaojiwan.model.market.MarketBlockItem;
import com.zenvidex.chaojiwan.model.user.Moments;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MomentsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MomentsFragment extends BaseLazyFragment{
    private LinearLayout blockLayout;
    private ModuleAdapter momentsAdapter;
    private ListView listView;
    private TextView titleText;
    private Moments moments;
    private String myUrl;
    private String messageUrl;
    private String searchCode;
    private TextView unreadText;
    /**
     * Set by initView and cleared by the first loadData fetch; it keeps loadData from fetching
     * more than once.
     */
    private boolean loaded;

    public static MomentsFragment newInstance() {
        return new MomentsFragment();
    }
    public MomentsFragment() {
        // Required empty public constructor
    }

    /**
     * List positions include the header rows, so the header count is subtracted; with one header,
     * position 1 is module 0 and a tap on the header gives -1 and is ignored.
     */
    private void bindModules(List<Moments.Module> modules) {
        momentsAdapter.setModules(modules);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int realPosition = position-listView.getHeaderViewsCount();
                if(realPosition>=0){
                    Moments.Module module = (Moments.Module)momentsAdapter.getItem(realPosition);
                    openUrl(module.webpage);
                }
            }
        });
    }

    /**
     * Clears old blocks, then renders the given list with an empty HomeAllInfo and the flag false;
     * the home screen passes true instead.
     */
    private void bindBlocks(List<MarketBlockItem> blocks) {


        blockLayout.removeAllViews();
        HomeAllInfo info = new HomeAllInfo();

        HomeBlockRenderer blockRenderer = new HomeBlockRenderer(getActivity(), info, blocks,false,searchCode);
        blockRenderer.setFragment(this);
        blockRenderer.renderInto(blockLayout);

    }

    private void showNickNameDialog() {
        new AddNickNameDialog().show(getActivity().getSupportFragmentManager(), "AddNickNameFragment");
    }

    /**
     * Any nonzero unread count shows the badge. A null or empty block list just clears the block
     * area.
     */
    private void bindMoments() {
        if (moments.unread_num==0){
            unreadText.setVisibility(View.GONE);
        }
        else {
            unreadText.setVisibility(View.VISIBLE);
        }
        myUrl = moments.my_url;
        messageUrl = moments.message_url;

        bindModules(moments.module);

        if (moments.block!=null&&moments.block.size()>0){
            bindBlocks(moments.block);
        }
        else {
            blockLayout.removeAllViews();
        }
    }


    @Override
    protected void loadData() {
        if (loaded&&visible){
            loaded = false;
            loadMoments();
        }
    }

    /**
     * The header is added before setAdapter because ListView before Android 4.4 throws if a header
     * is added after the adapter.
     */
    @Override
    protected void initView(View rootView) {
        loaded = true;
        setupToolbar(rootView, "腕友圈");

        listView = (ListView) rootView.findViewById(R.id.list_module);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_moments, listView, false);


        momentsAdapter = new ModuleAdapter(getActivity());

        listView.addHeaderView(headerView, null, true);
        blockLayout = (LinearLayout) headerView.findViewById(R.id.moments_block);
        listView.setAdapter(momentsAdapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_moments;
    }

    @Override
    protected void initData() {

    }

    /**
     * A null response or a failure leaves the current content unchanged. The nickname dialog
     * appears only when need_name is exactly 1.
     */
    public void loadMoments(){
        ResultCallback<Moments> callback = new ResultCallback<Moments>() {
            @Override
            public void onSuccess(Moments rsp) {
                if (rsp != null) {
                    MomentsFragment.this.searchCode = rsp.sc;
                    MomentsFragment.this.moments = rsp;
                    MomentsFragment.this.bindMoments();
                    if (MomentsFragment.this.moments.need_name == 1) {
                        MomentsFragment.this.showNickNameDialog();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        };
        CallbackSubscriber<Moments> subscriber = new CallbackSubscriber<>(callback);
        ApiClient.getInstance().getMoments(subscriber, MyApplication.areaId,"");
        subscriptions.add(subscriber);
    }

    /**
     * A refresh requested while hidden runs when the fragment next becomes visible, and the flag
     * is then cleared.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        if (pendingRefresh){
            loadMoments();
            pendingRefresh=false;
        }
    }

    /**
     * The right area hides the badge and opens messageUrl. The back icon is swapped for an avatar
     * that opens myUrl. Both URLs come from the last response.
     */
    public void setupToolbar(View rootView, String title) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        titleText = (TextView) toolbar.findViewById(R.id.title);

        titleText.setText(title);
        unreadText = (TextView) toolbar.findViewById(R.id.moments_unread);

        FrameLayout rightLayout = (FrameLayout) toolbar.findViewById(R.id.toolbar_right);
        ImageView backView = (ImageView) toolbar.findViewById(R.id.toolbar_back);

        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unreadText.setVisibility(View.GONE);
                openUrl(messageUrl);

            }
        });

        backView.setImageResource(R.drawable.bg_moments_avatar);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(myUrl);

            }
        });

    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    private boolean pendingRefresh;
    public void setPendingRefresh(boolean pendingRefresh){
        this.pendingRefresh = pendingRefresh;
    }

    /**
     * Uses the searchCode from the last response.
     */
    public void openUrl(String webUrl) {
        getActivity().startActivity(InfoActivity.buildIntent(getActivity(), webUrl, searchCode));
    }
}
