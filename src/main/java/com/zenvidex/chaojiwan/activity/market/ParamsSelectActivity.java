/*
 * Shows the MarketPropItem entries passed in the list extra in a panel pinned to the right edge of
 * the screen, and hands one chosen item back to the caller.
 */
package com.zenvidex.chaojiwan.activity.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.adapter3.ParamsSelectAdapter;
import com.zenvidex.chaojiwan.activity.BaseActivity;
import com.zenvidex.chaojiwan.model.market.MarketPropItem;
import com.zenvidex.chaojiwan.util.ScreenUtil;

import java.util.List;

public class ParamsSelectActivity extends BaseActivity {

	private void initWindow() {
		Window window = this.getWindow();

		View decorView = window.getDecorView();
		decorView.setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams wl = window.getAttributes();
		// Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives 1080
		// * 4 / 5 = 864 pixels.
		wl.width = ScreenUtil.getScreenWidth() * 4 / 5;
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		wl.gravity = Gravity.RIGHT;
		window.setAttributes(wl);
	}

	private void initList() {
		ListView listView = (ListView) findViewById(R.id.listview);
		List<MarketPropItem> propItems =
				(List<MarketPropItem>) getIntent().getSerializableExtra("list");
		ParamsSelectAdapter adapter = new ParamsSelectAdapter(context, propItems);
		listView.setAdapter(adapter);
	}

	/**
	 * Public so code outside the activity can report a pick. The item goes back under the prop
	 * extra with RESULT_OK, and the activity closes.
	 */
	public void returnSelected(MarketPropItem prop) {
		Intent intent = new Intent();
		intent.putExtra("prop", prop);
		setResult(RESULT_OK, intent);
		this.finish();
 	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window attributes are adjusted before setContentView inflates the layout.
		initWindow();
		setContentView(R.layout.goods_detail_history_view_list);
		setActionBarTitle("筛选");
		initList();

	}

}
