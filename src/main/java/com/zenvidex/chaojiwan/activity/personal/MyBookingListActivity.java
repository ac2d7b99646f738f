/*
 * Hosts a single BookingListFragment for the user's deposits, placed in my_booking_center with the
 * activity's sc in its "extra_sc" argument. getBookingFragment hands that instance to other code.
 */
package com.zenvidex.chaojiwan.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvidex.chaojiwan.IntentBuilder;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.bill.fragment.BookingListFragment;

/**
 * 我的定金
 */
public class MyBookingListActivity extends BaseActivity {

	private BookingListFragment bookingFragment;

	public static Intent createIntent(Context context, String sc) {
		return new IntentBuilder.Builder().setClass(context, MyBookingListActivity.class)
                .putStringExtra("extra_sc", sc).build();
	}
	
	/**
	 * Returns null until onCreate has created the fragment.
	 */
	public BookingListFragment getBookingFragment(){
		return bookingFragment;
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_booking);
        setActionBarTitle("我的定金");
        bookingFragment=new BookingListFragment();
        Bundle bundle=new Bundle();
        bundle.putString("extra_sc",sc);
        bookingFragment.setArguments(bundle);

        // replace swaps out whatever the container holds, so this fragment becomes its only
        // content.
        getSupportFragmentManager().beginTransaction().replace(R.id.my_booking_center,bookingFragment).commit();
    }

}
