/*
 * Shows the user's income and expense transaction lists behind two action-bar radio buttons,
 * swapping a TransListFragment into the my_inout_cash_center container. onCreate wires the buttons
 * through initActionBar and then shows the income list with switchTab("I"). After that, each tap
 * calls switchTab with "I" or "O". currentTab remembers which list is on screen, so tapping the
 * button that is already active does nothing.
 */
package com.zenvidex.chaojiwan.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.bill.fragment.TransListFragment;

/**
 * 收支详情
 */
public class IncomeAndExpandActivity extends BaseActivity {

	/**
	 * -1 means no list has been shown yet, so the first switchTab call always performs a replace;
	 * 0 is income and 1 is expense.
	 */
	private int currentTab = -1;
	
	/**
	 * Each list fragment is created on first use and kept, so switching back to a tab reuses the
	 * same instance.
	 */
	private TransListFragment incomeFragment;
	private TransListFragment expenseFragment;

	public static void start(Activity activity, String sc) {
		Intent intent = new Intent();
		intent.setClass(activity, IncomeAndExpandActivity.class);
		intent.putExtra("extra_sc", sc);
		activity.startActivity(intent);
	}


	private void switchTab(String status) {
		// Any status other than "I" or "O" leaves the screen unchanged. The bundle carries the
		// type plus the inherited sc value.
		if (status.equals("I")) {
			if (currentTab != 0) {
				if (incomeFragment == null) {
					incomeFragment = new TransListFragment();
				}
				currentTab = 0;
				Bundle bundle = new Bundle();
				bundle.putString("type", status);
				bundle.putString("extra_sc", sc);
				incomeFragment.setArguments(bundle);
				getSupportFragmentManager().beginTransaction()
				.replace(R.id.my_inout_cash_center, incomeFragment).commit();
			}
		} else if (status.equals("O")) {
			if (currentTab != 1) {
				if (expenseFragment == null) {
					expenseFragment = new TransListFragment();
				}
				currentTab = 1;
				Bundle bundle = new Bundle();
				bundle.putString("type", status);
				bundle.putString("extra_sc", sc);
				expenseFragment.setArguments(bundle);
				getSupportFragmentManager().beginTransaction()
				.replace(R.id.my_inout_cash_center, expenseFragment).commit();
			}

		}
	}

	private void initActionBar() {
		View actionbarView = findViewById(R.id.actionbar);
		RadioButton income = (RadioButton) actionbarView.findViewById(R.id.actionbar_money_in);
		RadioButton expense = (RadioButton) actionbarView.findViewById(R.id.actionbar_money_out);

		ImageView backBtn = (ImageView) actionbarView.findViewById(R.id.actionbar_back);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so that the closing activity uses the push-right
				// animations.
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});

		income.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab("I");
			}
		});
		expense.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab("O");
			}
		});

		// setChecked only marks the button and does not run its click listener, which is why
		// onCreate calls switchTab("I") itself.
		income.setChecked(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_inout_cash);

		initActionBar();

		switchTab("I");
	}
}
