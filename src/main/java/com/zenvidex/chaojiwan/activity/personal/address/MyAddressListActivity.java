/*
 * Lists the user's shipping addresses fetched from the server and keeps the list current. The
 * action button opens AddAddressActivity for request 1002, and result 1003 triggers a reload. When
 * launched with "fromBill", tapping a row returns that AddressBean under "address" with result
 * 2002. A long press asks for confirmation, sends the row's shipping id to getResultByStatus, and
 * reloads when the reply status is 200.
 */
package com.zenvidex.chaojiwan.activity.personal.address;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.adapter.AddressAdapter;
import com.zenvidex.chaojiwan.api.ApiClient;
import com.zenvidex.chaojiwan.api.request.CallbackSubscriber;
import com.zenvidex.chaojiwan.api.request.ResultCallback;
import com.zenvidex.chaojiwan.component.EmptyView;
import com.zenvidex.chaojiwan.model.Result;
import com.zenvidex.chaojiwan.model.user.Address;
import com.zenvidex.chaojiwan.util.CheckUtil;

import java.util.List;

/**
 * Describe:收货地址列表
 */
public class MyAddressListActivity extends BaseActivity {

    /**
     * Replaced on every load; it can be empty or null when the server returns no entries.
     */
    private List<Address.AddressBean> addresses;
    private ListView listView;
    private AddressAdapter adapter;
    private EmptyView emptyView;
    private ImageView defaultImage;
    /**
     * Read once from the launching intent; only when it is true does tapping a row end the screen.
     */
    private boolean fromBill;

    public static Intent createIntent(Context context, String sc) {
        return new IntentBuilder.Builder()
                .setClass(context, MyAddressListActivity.class)
                .putStringExtra("extra_sc", sc)
                .build();
    }

    private void initViews() {
        addActionButton("地址管理", R.drawable.ic_address_add, new BaseActivity.ActionClickListener() {
            @Override
            public void onAction() {
                startActivityForResult(AddAddressActivity.createIntent(context, sc), 1002);
            }
        });
        fromBill = getIntent().getBooleanExtra("fromBill", false);
        listView = (ListView) findViewById(R.id.address_list_listview);
        defaultImage = (ImageView) findViewById(R.id.address_default_img);
        emptyView = (EmptyView) findViewById(R.id.address_list_null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without fromBill, a tap does nothing.
                if(fromBill){
                    Address.AddressBean addressBean = (Address.AddressBean) adapter.getItem(position);
                    if (addressBean != null) {
                        Intent intent = new Intent();
                        intent.putExtra("address", addressBean);
                        setResult(2002, intent);
                        finish();
                    }
                }
            }
        });
        
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
                // Captured as final so that the dialog's button callback can read the row after
                // this method returns.
                final Address.AddressBean dalItem = (Address.AddressBean) adapter
						.getItem(position);
                new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("确定删除收货地址吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
                    	if(dalItem!=null){			
                    		ResultCallback<Result> callback = new ResultCallback<Result>() {
                    			@Override
                                public void onSuccess(Result model) {
                    				// Only status 200 counts as deleted; any other reply leaves
                    				// the list as it is.
                    				if(model.status == 200){
                                        CheckUtil.showToast(context, "删除成功");
                                        loadAddresses();
                    				}
                    			}
                    			@Override
                                public void onFailure(Throwable e) {
                    			}
                    		};
                    		CallbackSubscriber subscriber = new CallbackSubscriber(
                    				callback);
                    		ApiClient.getInstance().getResultByStatus(subscriber,
                    				dalItem.shipping_id, sc);
                    	}
					}
				})
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
                .show();
				// Returning true consumes the long press, so the item click handler does not also
				// fire and pick the row in fromBill mode.
				return true;
			}
		});
        loadAddresses();
    }

    /**
     * Each reply replaces sc with the returned value, which later requests on this screen send.
     * Both branches assign the reply's list and refresh the adapter, so a now-empty reply also
     * clears rows that were shown before. The empty branch additionally shows a toast, hides the
     * default marker image and shows the EmptyView.
     */
    private void loadAddresses() {
        ResultCallback<Address> callback = new ResultCallback<Address>() {
            @Override
            public void onSuccess(Address model) {
                sc = model.sc;
                List<Address.AddressBean> abs = model.getAddressBean();
                if(abs != null && abs.size() > 0){
                	addresses = abs;
                	refreshAdapter();
                	defaultImage.setVisibility(View.VISIBLE);
                	emptyView.setVisibility(View.GONE);
                } else {
                	addresses = abs;
                	refreshAdapter();
                	CheckUtil.showToast(context, "暂无收货地址，请添加收货地址");
                	defaultImage.setVisibility(View.GONE);
                	emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable e) {
            }
        };
        CallbackSubscriber subscriber = new CallbackSubscriber(callback);
        ApiClient.getInstance().getAddress(subscriber, sc);
        subscriptions.add(subscriber);
    }

    /**
     * The first call creates the adapter around the current list. Later calls re-attach the same
     * adapter and hand it the new list.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new AddressAdapter(context, addresses);
            listView.setAdapter(adapter);
        } else {
            listView.setAdapter(adapter);
            adapter.setAddresses(addresses);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful save from AddAddressActivity (not opened with fromBill) returns 1003, and
        // the list is then fetched again.
        if (requestCode == 1002 && resultCode == 1003) {
            loadAddresses();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresslist);
        initViews();
    }
}
