/*
 * Builds one row per bill of the order list, picking the icon and product strip by order type and
 * the status label, button texts and click actions by order status. Button taps call back into the
 * OrderFragment given to the constructor, which cancels, opens payment, opens returns, confirms
 * receipt or opens the goods list for review. That fragment's activity also hosts the confirmation
 * dialogs and toasts. The bills list is held by reference and replaced whole through setBills,
 * which also asks the list to redraw.
 */
package com.zenvidex.chaojiwan.adapter.bill;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.bill.fragment.OrderFragment;
import com.zenvidex.chaojiwan.component.SmartImageView;
import com.zenvidex.chaojiwan.enums.OrderStatusEnum;
import com.zenvidex.chaojiwan.enums.OrderTypeEnum;
import com.zenvidex.chaojiwan.model.bill.Bill;
import com.zenvidex.chaojiwan.util.CheckUtil;
import com.zenvidex.chaojiwan.util.DateTimeUtil;
import com.zenvidex.chaojiwan.util.ViewFinderUtil;

import java.util.List;

public class OrderListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List<Bill> bills;

	/**
	 * Receives every button action; dialogs and toasts are built on its getActivity().
	 */
	private OrderFragment listener;
	public OrderListAdapter(Context context, List<Bill> bills, OrderFragment listener)
	{
		inflater = LayoutInflater.from(context);
		this.bills = bills;
		this.listener = listener;
	}

	/**
	 * Swaps the whole backing list and triggers a redraw. The adapter keeps the given list object
	 * itself, so later changes to it show up on the next redraw.
	 */
	public void setBills (List<Bill> bills){
		this.bills=bills;
		notifyDataSetChanged();
	}
	@Override
	public int getCount()
	{
		return bills.size();
	}

	@Override
	public Object getItem(int position)
	{
		return bills.get(position);
	}

	/**
	 * The id is just the row index, so a row's id changes whenever bills are inserted or removed
	 * above it.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Each call inflates a fresh row and ignores convertView, so every row starts from the
		// layout's defaults. Visibility, colour and background changes made below for one bill
		// never carry over to another row.
		convertView = inflater.inflate(R.layout.adapter_item_my_order, parent, false);
		TextView orderNoView = ViewFinderUtil.findViewCached(convertView, R.id.order_list_item_order_no);
		TextView quickIconView = ViewFinderUtil.findViewCached(convertView, R.id.order_list_item_quick_icon);
		TextView priceStatusView = ViewFinderUtil.findViewCached(convertView, R.id.order_list_item_price_status_view);
		TextView priceView = ViewFinderUtil.findViewCached(convertView, R.id.order_list_item_price);
		final ImageView priceArrowView = ViewFinderUtil.findViewCached(convertView, R.id.order_list_item_price_arrow);
		RelativeLayout productLayout = ViewFinderUtil.findViewCached(convertView, R.id.order_list_item_product_layout);
		SmartImageView goodsView1 = ViewFinderUtil.findViewCached(convertView, R.id.order_list_item_goods_1);
		SmartImageView goodsView2 = ViewFinderUtil.findViewCached(convertView, R.id.order_list_item_goods_2);
		SmartImageView goodsView3 = ViewFinderUtil.findViewCached(convertView, R.id.order_list_item_goods_3);
		SmartImageView goodsView4 = ViewFinderUtil.findViewCached(convertView, R.id.order_list_item_goods_4);
		final TextView leftBtn = ViewFinderUtil.findViewCached(convertView, R.id.order_list_item_left_btn);
		final TextView rightBtn = ViewFinderUtil.findViewCached(convertView, R.id.order_list_item_right_btn);
		ImageView orderImageView = ViewFinderUtil.findViewCached(convertView, R.id.order_list_item_order_img);
		View quickLine = ViewFinderUtil.findViewCached(convertView, R.id.order_list_item_quick_line);
		View quickLineTop = ViewFinderUtil.findViewCached(convertView, R.id.order_list_item_quick_line_top);

		// A null entry gets the freshly inflated row back unfilled.
		final Bill bill = bills.get(position);
		if(bill != null)
		{
			// Goods and presale orders show the product image strip and the ordinary bill icon.
			// Quick orders hide the strip and show the price arrow and quick icon instead. A type
			// matching none of the three leaves the layout's visibilities unchanged.
			if(OrderTypeEnum.ORDER_GOODS.getType().equals(bill.type))
			{
				productLayout.setVisibility(View.VISIBLE);
				priceArrowView.setVisibility(View.GONE);
				quickIconView.setVisibility(View.INVISIBLE);
				orderImageView.setImageResource(R.drawable.common_bill);
				quickLine.setVisibility(View.VISIBLE);
				quickLineTop.setVisibility(View.VISIBLE);
			}
			else if(OrderTypeEnum.ORDER_QUICK.getType().equals(bill.type))
			{
				productLayout.setVisibility(View.GONE);
				priceArrowView.setVisibility(View.VISIBLE);
				quickIconView.setVisibility(View.VISIBLE);
				orderImageView.setImageResource(R.drawable.quick_bill);
				quickLine.setVisibility(View.GONE);
				quickLineTop.setVisibility(View.GONE);
			}
			else if(OrderTypeEnum.ORDER_PRESALE.getType().equals(bill.type))
			{
				productLayout.setVisibility(View.VISIBLE);
				priceArrowView.setVisibility(View.GONE);
				quickIconView.setVisibility(View.INVISIBLE);
				orderImageView.setImageResource(R.drawable.common_bill);
				quickLine.setVisibility(View.VISIBLE);
				quickLineTop.setVisibility(View.VISIBLE);
			}

			// The view named for the order number is filled with the shop name.
			orderNoView.setText(bill.shop_name);
			priceView.setText("￥" + bill.payment);

			// Each status branch sets the price label, the two button texts and their actions. A
			// status matching none of them leaves the layout's texts in place and the buttons
			// without listeners.
			if(OrderStatusEnum.ORDER_WAIT_PAY.getStatus().equals(bill.order_status))
			{
				priceStatusView.setText("待付款");
				leftBtn.setText("取消订单");
				rightBtn.setText("立即付款");

				leftBtn.setBackgroundResource(R.drawable.order_list_item_btn_bg);
				rightBtn.setVisibility(View.VISIBLE);

				leftBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Only presale orders can ask for confirmation before cancelling; every
						// other type cancels at once.
						if (OrderTypeEnum.ORDER_PRESALE.getType().equals(bill.type))
						{
							// A presale order with a paid deposit needs confirmation, since the deposit is not refunded
							if (bill.presale != null && !bill.payment.equals(bill.presale.getPrepayment())) {
								new AlertDialog.Builder(listener.getActivity()).setTitle("提示").setMessage("是否取消订单，已支付的定金不再退还")
										.setNegativeButton("取消", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
											}
										}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										listener.cancelOrder(bill);
									}
								}).show();
							}
							else {
								// A presale order with no presale details, or whose payment equals
								// the prepayment, is cancelled without asking.
								listener.cancelOrder(bill);
							}
						}
						else
						{
							listener.cancelOrder(bill);
						}
					}
				});
				rightBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The end of the final-payment window is checked before its start, so an
						// order whose window is over gets the closed message rather than the
						// not-yet-open one. An empty end or start time skips that check.
						if (OrderTypeEnum.ORDER_PRESALE.getType().equals(bill.type) && bill.presale != null)
						{
							if (CheckUtil.isNotEmpty(bill.presale.pay_end_time) && DateTimeUtil.isDateTimePast(bill.presale.pay_end_time))
							{
								CheckUtil.showToast(listener.getActivity(), "支付尾款时间已结束");
								return;
							}
							if (CheckUtil.isNotEmpty(bill.presale.pay_begin_time) && !DateTimeUtil.isDateTimeBeforeNow(bill.presale.pay_begin_time))
							{
								CheckUtil.showToast(listener.getActivity(), "请在" + bill.presale.pay_begin_time + "开始支付尾款");
								return;
							}
						}
						// Only reached for non-presale orders, presale orders without presale info,
						// or presale orders inside their final-payment window.
						listener.openPayment(bill.payment, bill.order_id, bill.type, bill.shop_id);
					}
				});
			}
			else if(OrderStatusEnum.ORDER_WAIT_RECEIVE.getStatus().equals(bill.order_status))
			{
				priceStatusView.setText("实付款");
				leftBtn.setText("退换货");
				rightBtn.setText("确认收货");

				leftBtn.setBackgroundResource(R.drawable.order_list_item_btn_bg);
				rightBtn.setVisibility(View.VISIBLE);

				leftBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						listener.openReturn(bill.order_id);
					}
				});
				// Receipt is confirmed only after the user taps OK in the dialog; the cancel
				// button just closes it.
				rightBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						new AlertDialog.Builder(listener.getActivity()).setTitle("提示").setMessage("是否确认收货？").setNegativeButton("取消", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								listener.confirmReceipt(bill);
							}
						}).show();
					}
				});
			}
			else if(OrderStatusEnum.ORDER_DONE.getStatus().equals(bill.order_status))
			{
				priceStatusView.setText("实付款");
				// Completed quick orders offer no return or review. The left button is hidden and
				// the right one becomes plain grey text with no background and no click listener.
				if(OrderTypeEnum.ORDER_QUICK.getType().equals(bill.type))
				{
					leftBtn.setVisibility(View.GONE);
					rightBtn.setTextColor(Color.parseColor("#4d4d4d"));
					rightBtn.setText("已完成");
					rightBtn.setBackground(null);
				}
				else
				{
					leftBtn.setVisibility(View.VISIBLE);
					leftBtn.setText("退换货");
					rightBtn.setText("去评价");

					leftBtn.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							listener.openReturn(bill.order_id);
						}
					});
					rightBtn.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							listener.openGoodsList(bill);
						}
					});
				}

			}
			else if(OrderStatusEnum.ORDER_APPRAISE.getStatus().equals(bill.order_status))
			{
				priceStatusView.setText("实付款");

				// Appraised orders end the same way as completed quick orders, with a plain grey
				// label and no actions.
				leftBtn.setVisibility(View.GONE);
				rightBtn.setTextColor(Color.parseColor("#4d4d4d"));
				rightBtn.setText("已评价");
				rightBtn.setBackground(null);
			}
			else if(OrderStatusEnum.ORDER_REFUND_PART.getStatus().equals(bill.order_status))
			{
				// Partly refunded orders get the same two actions as completed goods orders:
				// returns on the left, the goods list for review on the right.
				priceStatusView.setText("实付款");
				leftBtn.setText("退换货");
				rightBtn.setText("去评价");

				leftBtn.setBackgroundResource(R.drawable.order_list_item_btn_bg);
				rightBtn.setVisibility(View.VISIBLE);

				leftBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						listener.openReturn(bill.order_id);
					}
				});
				rightBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						listener.openGoodsList(bill);
					}
				});
			}
			else if(OrderStatusEnum.ORDER_REFUND.getStatus().equals(bill.order_status))
			{
				priceStatusView.setText("实付款");

				// Fully returned orders show only a plain grey label with no actions.
				leftBtn.setVisibility(View.GONE);
				rightBtn.setTextColor(Color.parseColor("#4d4d4d"));
				rightBtn.setText("已退货");
				rightBtn.setBackground(null);
			}
			else if(OrderStatusEnum.ORDER_CANCEL.getStatus().equals(bill.order_status))
			{
				// Cancelled orders keep the unpaid price label and show only a plain grey label
				// with no actions.
				priceStatusView.setText("待付款");

				leftBtn.setVisibility(View.GONE);
				rightBtn.setTextColor(Color.parseColor("#4d4d4d"));
				rightBtn.setText("已取消");
				rightBtn.setBackground(null);
			}

			// Fills up to four product image slots in order. Slots beyond the product count are
			// hidden, and products past the fourth are not shown. For example, three products show
			// slots one to three and hide slot four, while six products fill all four. With no
			// products the slots keep their layout visibility.
			if(bill.prod != null && bill.prod.size() > 0)
			{
				int goodsSize = bill.prod.size();
				SmartImageView[] goodsView = new SmartImageView[]{goodsView1, goodsView2, goodsView3, goodsView4};
				for(int i = 0, n = goodsView.length; i < n; i++)
				{
					if(i < goodsSize)
					{
						goodsView[i].setVisibility(View.VISIBLE);
						goodsView[i].setImageUrl(bill.prod.get(i).pic);
					}
					else
					{
						goodsView[i].setVisibility(View.GONE);
					}
				}
			}
		}
		return convertView;
	}
}
