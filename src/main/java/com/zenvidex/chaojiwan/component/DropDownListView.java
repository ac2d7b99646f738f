/*
 * Extends ListView with a pull-to-refresh header and a load-more footer. Touch events record where
 * a drag starts and stretch the header's top padding while it moves. onScroll then picks the
 * header state from how far the header's bottom has come down. Lifting the finger either hides the
 * header again or starts a refresh through OnDropDownListener, which lasts until
 * onDropDownComplete resets it. The footer runs its own cycle: loadMore shows a loading label and
 * fires the bottom listener, and onLoadComplete ends it according to hasMore. Outside scroll
 * listeners receive every callback after the list's own handling.
 */
package com.zenvidex.chaojiwan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidex.chaojiwan.R;

public class DropDownListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Callback fired by triggerRefresh after the header switches to loading; the caller ends the
	 * refresh with onDropDownComplete.
	 */
	public interface OnDropDownListener {
		public void onRefresh();
	}

	private Context context;

	/**
	 * These defaults apply only to the single-argument constructor. The XML constructors overwrite
	 * all three from attributes, and a missing attribute reads as false.
	 */
	private boolean headerEnabled = true, footerEnabled = true,
			autoLoadOnBottom = false;

	private RelativeLayout headerLayout;
	private TextView headerText, headerSecondText;
	private ProgressBar progressBar;
	private ImageView arrowImage;
	/**
	 * Measured header height, and the header's top padding from its layout, which
	 * resetHeaderPadding restores.
	 */
	private int headerHeight, headerPaddingTop;
	private RotateAnimation flipUpAnimation, flipDownAnimation;

	/**
	 * Extra distance, in pixels, that the header's bottom must pass beyond the header's measured
	 * height before a lift refreshes. It is set to 20 when the header is first built.
	 */
	private int headerReleaseMinDistance;

	/**
	 * 1 default, 2 pull, 3 release, 4 loading. Each setHeader method returns at once if the state
	 * already matches, so repeated scroll callbacks do not restart the arrow animations.
	 */
	private int headerState;
	/**
	 * Last scroll state, stored only while the header is enabled. The values 1 and 2 are compared
	 * as the touch-scroll and fling states.
	 */
	private int scrollState;

	/**
	 * Divides the drag distance to give the header padding: at 1.5, a 150-pixel drag past the
	 * header height adds 100 pixels.
	 */
	private float headerPaddingTopRate = 1.5f;

	/**
	 * Y position of the last ACTION_DOWN, the origin for the padding computed in
	 * handleHistoryMove.
	 */
	private float downY;

	/**
	 * Counts from the last onScroll, reread by onScrollStateChanged to detect that the list came
	 * to rest at the very end.
	 */
	private int firstVisibleItem;
	private int visibleItemCount, totalItemCount;
	/**
	 * Set by the caller through setHasMore. When false, auto-load stops and onLoadComplete shows
	 * the no-more text.
	 */
	private boolean hasMore = true;
	private boolean showFooterProgressBar = true;
	private boolean showFooterWhenNoMore = false;
	/**
	 * Set by a fling that reaches the top, so later fling callbacks keep scrolling past the
	 * header. Any touch and the idle state clear it.
	 */
	private boolean pendingRefresh = false;
	/**
	 * Stops loadMore from firing again while a load runs; only onLoadComplete clears it.
	 */
	private boolean footerLoading = false;

	private String headerDefaultText, headerPullText, headerReleaseText,
			headerLoadingText, footerDefaultText, footerLoadingText,
			footerNoMoreText;

	private RelativeLayout footerLayout;
	private ProgressWheel footerProgressWheel;
	private Button footerButton;
	// kept for a footer built later (setOnBottomStyle)
	private View.OnClickListener bottomListener;

	private OnDropDownListener dropDownListener;
	private AbsListView.OnScrollListener scrollListener;

	public DropDownListView(Context context) {
		super(context);
		init(context);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		readAttributes(context, attrs);

		init(context);
	}

	public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		readAttributes(context, attrs);

		init(context);
	}

	/**
	 * Reads indexes 0, 2 and 3 of the styleable array. It runs before init, so initHeader and
	 * initFooter see the attribute values.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray numberArray = context.obtainStyledAttributes(attrs,
				R.styleable.drop_down_list_attr);
		headerEnabled = numberArray.getBoolean(0, false);
		footerEnabled = numberArray.getBoolean(2, false);
		autoLoadOnBottom = numberArray.getBoolean(3, false);
		numberArray.recycle();
	}

	/**
	 * For each batched historical sample, while the header is in pull or release state, sets its
	 * top padding to (y − downY − headerHeight) / rate. With downY 100, headerHeight 60 and rate
	 * 1.5, a sample at y 400 gives 160, and one at 130 gives −20, which keeps part of the header
	 * hidden. Only historical samples are used, not the event's current position.
	 */
	private void handleHistoryMove(MotionEvent event) {
		int i = event.getHistorySize();
		// The scrollbar hidden here is turned back on at ACTION_UP.
		if (isVerticalFadingEdgeEnabled())
			setVerticalScrollBarEnabled(false);

		for (int j = 0;; j++) {
			if (j >= i)
				return;
			if ((this.headerState == 2) || (this.headerState == 3))
				this.headerLayout
						.setPadding(
								this.headerLayout.getPaddingLeft(),
								(int) ((event.getHistoricalY(j)
										- this.downY - this.headerHeight) / this.headerPaddingTopRate),
								this.headerLayout.getPaddingRight(),
								this.headerLayout.getPaddingBottom());
		}
	}

	/**
	 * Measures a view that has not been laid out yet, so its height is known. A positive layout
	 * height is measured exactly; any other height is measured unconstrained.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams params = view
				.getLayoutParams();
		if (params == null)
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int i = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int j = params.height;
		view.measure(i,
				j > 0 ? MeasureSpec.makeMeasureSpec(j, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	private void init(Context context) {
		this.context = context;

		initHeader();
		initFooter();

		// Calls super because this class overrides setOnScrollListener to store the outside
		// listener. onScroll and onScrollStateChanged forward to that listener.
		super.setOnScrollListener(this);
	}

	/**
	 * Builds the header the first time it is enabled; later calls only re-add or remove the
	 * existing view.
	 */
	private void initHeader() {
		if (headerLayout != null) {
			if (headerEnabled) {
				addHeaderView(headerLayout);
			} else {
				removeHeaderView(headerLayout);
			}
		} else if (headerEnabled) {
			headerReleaseMinDistance = 20;

			// The arrow turns 180° over 250 ms, and fillAfter keeps it turned after the animation
			// ends. flipDownAnimation turns it back.
			flipUpAnimation = new RotateAnimation(0, 180,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			flipUpAnimation.setInterpolator(new LinearInterpolator());
			flipUpAnimation.setDuration(250);
			flipUpAnimation.setFillAfter(true);
			flipDownAnimation = new RotateAnimation(-180, 0,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			flipDownAnimation.setInterpolator(new LinearInterpolator());
			flipDownAnimation.setDuration(250);
			flipDownAnimation.setFillAfter(true);

			headerDefaultText = context
					.getString(R.string.drop_down_list_header_default_text);
			headerPullText = context
					.getString(R.string.drop_down_list_header_pull_text);
			headerReleaseText = context
					.getString(R.string.drop_down_list_header_release_text);
			headerLoadingText = context
					.getString(R.string.drop_down_list_header_loading_text);

			headerLayout = (RelativeLayout) ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.drop_down_list_header, this, false);
			headerText = (TextView) headerLayout
					.findViewById(R.id.drop_down_list_header_default_text);
			arrowImage = (ImageView) headerLayout
					.findViewById(R.id.drop_down_list_header_image);
			progressBar = (ProgressBar) headerLayout
					.findViewById(R.id.drop_down_list_header_progress_bar);
			headerSecondText = (TextView) headerLayout
					.findViewById(R.id.drop_down_list_header_second_text);

			headerLayout.setClickable(true);
			// Tapping the header starts a refresh by the same path as a release.
			headerLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					triggerRefresh();
				}
			});

			headerText.setText(headerDefaultText);

			// The header is measured right after being added, so headerHeight and the base top
			// padding are ready for the padding and release-distance math.
			addHeaderView(headerLayout);
			measureView(headerLayout);
			headerHeight = headerLayout.getMeasuredHeight();
			headerPaddingTop = headerLayout.getPaddingTop();

			headerState = 1;
		}
	}

	/**
	 * Builds the footer once when it is enabled; later calls only re-add or detach the same view.
	 */
	private void initFooter() {
		if (footerLayout != null) {
			if (footerEnabled) {
				addFooterView(footerLayout);
			} else {
				removeFooterView(footerLayout);
			}
		} else if (footerEnabled) {
			footerDefaultText = context
					.getString(R.string.drop_down_list_footer_default_text);
			footerLoadingText = context
					.getString(R.string.drop_down_list_footer_loading_text);
			footerNoMoreText = context
					.getString(R.string.drop_down_list_footer_no_more_text);

			footerLayout = (RelativeLayout) ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.drop_down_list_footer, this, false);
			footerButton = (Button) footerLayout
					.findViewById(R.id.drop_down_list_footer_button);
			footerButton.setDrawingCacheBackgroundColor(0);
			// The button stays disabled in every footer state set in this class, and loadMore
			// reaches the listener through performClick.
			footerButton.setEnabled(false);
			// bottomListener may still be null here; setOnBottomListener applies it later.
			footerButton.setOnClickListener(bottomListener);
			footerProgressWheel = (ProgressWheel) footerLayout
					.findViewById(R.id.drop_down_list_footer_progress_bar);

			addFooterView(footerLayout);
		}
	}

	private void startRefresh() {
		if (headerEnabled) {
			setHeaderLoading();
		}
	}

	/**
	 * The wheel is shown only if showFooterProgressBar is set, and onLoadComplete hides it under
	 * the same flag.
	 */
	private void showFooterLoading() {
		if (footerEnabled) {
			if (showFooterProgressBar) {
				footerProgressWheel.setVisibility(View.VISIBLE);
			}

			footerButton.setText(footerLoadingText);
			footerButton.setEnabled(false);
		}
	}

	private void setHeaderDefault() {
		if (headerState != 1) {
			resetHeaderPadding();

			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);

			headerText.setText(headerDefaultText);

			headerState = 1;
		}
	}

	private void setHeaderPull() {
		if (headerState != 2) {
			arrowImage.setVisibility(View.VISIBLE);

			// The arrow flips back only when the previous state was not default; since onScroll
			// never calls this while loading, that means coming from release.
			if (headerState != 1) {
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDownAnimation);
			}

			progressBar.setVisibility(View.GONE);

			headerText.setText(headerPullText);

			if (isVerticalFadingEdgeEnabled()) {
				setVerticalScrollBarEnabled(false);
			}

			headerState = 2;
		}
	}

	private void setHeaderRelease() {
		if (headerState != 3) {
			arrowImage.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipUpAnimation);
			progressBar.setVisibility(View.GONE);

			headerText.setText(headerReleaseText);

			headerState = 3;
		}

	}

	/**
	 * Restores the base padding, swaps the arrow for the spinner, and selects position 0 so the
	 * header stays in view while loading.
	 */
	private void setHeaderLoading() {
		if (headerState != 4) {
			resetHeaderPadding();

			arrowImage.setVisibility(View.GONE);

			arrowImage.clearAnimation();

			progressBar.setVisibility(View.VISIBLE);

			headerText.setText(headerLoadingText);

			headerState = 4;

			setSelection(0);
		}
	}

	private void resetHeaderPadding() {
		headerLayout.setPadding(headerLayout.getPaddingLeft(), headerPaddingTop,
				headerLayout.getPaddingRight(), headerLayout.getPaddingBottom());
	}

	/**
	 * Does nothing while already loading, with the header off, or with no listener set, so
	 * repeated releases or taps start only one refresh. The header switches to loading before
	 * onRefresh runs.
	 */
	public void triggerRefresh() {
		if (headerState != 4 && headerEnabled && dropDownListener != null) {
			startRefresh();

			dropDownListener.onRefresh();
		}
	}

	public void onDropDownComplete() {
		// Ends a refresh, so the header can trigger the next one.
		if (headerEnabled) {
			setHeaderDefault();
		}
	}

	/**
	 * True when the active network reports connected or connecting; auto-load in onScroll requires
	 * this.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	/**
	 * Sets footerLoading before showing the loading label and firing the bottom listener, so the
	 * onScroll calls that follow cannot start a second load.
	 */
	public void loadMore() {
		if (footerEnabled && !footerLoading) {
			footerLoading = true;

			showFooterLoading();

			footerButton.performClick();
		}
	}

	/**
	 * Call after setHasMore. With no more items, the footer shows the no-more text and is detached
	 * unless showFooterWhenNoMore is set; otherwise it returns to the default text. Either way
	 * footerLoading is cleared, so the next load may start.
	 */
	public void onLoadComplete() {
		if (footerEnabled) {
			if (showFooterProgressBar) {
				footerProgressWheel.setVisibility(View.GONE);
			}

			if (!hasMore) {
				footerButton.setText(footerNoMoreText);
				footerButton.setEnabled(false);

				if (!showFooterWhenNoMore) {
					removeFooterView(footerLayout);
				}
			} else {
				footerButton.setText(footerDefaultText);
				footerButton.setEnabled(false);
			}

			footerLoading = false;
		}
	}

	/**
	 * Selects position 1 so that the header at position 0 scrolls out of view. This happens only
	 * when the adapter has items and the top of the list is showing.
	 */
	public void scrollPastHeader() {
		if (getAdapter() != null && getAdapter().getCount() > 0
				&& getFirstVisiblePosition() == 0) {
			setSelection(1);
		}
	}

	public Button getFooterButton() {
		return footerButton;
	}

	public String getFooterDefaultText() {
		return footerDefaultText;
	}

	public RelativeLayout getFooterLayout() {
		return footerLayout;
	}

	public String getFooterLoadingText() {
		return footerLoadingText;
	}

	public String getFooterNoMoreText() {
		return footerNoMoreText;
	}

	public String getHeaderDefaultText() {
		return headerDefaultText;
	}

	public RelativeLayout getHeaderLayout() {
		return headerLayout;
	}

	public String getHeaderLoadingText() {
		return headerLoadingText;
	}

	public float getHeaderPaddingTopRate() {
		return headerPaddingTopRate;
	}

	public String getHeaderPullText() {
		return headerPullText;
	}

	public int getHeaderReleaseMinDistance() {
		return headerReleaseMinDistance;
	}

	public String getHeaderReleaseText() {
		return headerReleaseText;
	}

	/**
	 * While a finger drags at the top, a header bottom at or below headerHeight +
	 * headerReleaseMinDistance means release, and above it means pull. With 60 and 20, a bottom at
	 * 85 gives release and one at 70 gives pull. Scrolling the header out of view resets it to
	 * default.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (headerEnabled) {
			if (scrollState == 1 && headerState != 4) {
				if (firstVisibleItem == 0) {
					arrowImage.setVisibility(View.VISIBLE);

					int j = headerReleaseMinDistance + headerHeight;

					if (headerLayout.getBottom() >= j) {
						setHeaderRelease();
					} else if (headerLayout.getBottom() < j) {
						setHeaderPull();
					}
				} else {
					setHeaderDefault();
				}
			} else if (scrollState == 2 && firstVisibleItem == 0
					&& headerState != 4) {
				// A fling that reaches the top hides the header instead of showing it, and sets
				// pendingRefresh so later fling frames do the same.
				scrollPastHeader();

				pendingRefresh = true;
			} else if (scrollState == 2 && pendingRefresh) {
				scrollPastHeader();
			}
		}

		// Auto-load starts when the last visible item is within five of the end but not at it, the
		// list has left the top, and a network is available. With 30 items, first 20 and 6 visible
		// gives 26 ≥ 25, so it loads. Landing exactly on 30 is left to onScrollStateChanged.
		if (footerEnabled && autoLoadOnBottom && hasMore) {
			if (firstVisibleItem > 0 && totalItemCount > 0
					&& firstVisibleItem + visibleItemCount >= totalItemCount - 5
					&& firstVisibleItem + visibleItemCount != totalItemCount
					&& isNetworkAvailable(this.context)) {
				loadMore();
			}
		}

		// Saved for onScrollStateChanged, which receives no counts of its own.
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;

		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
		if (headerEnabled) {
			this.scrollState = scrollState;

			// Coming to rest ends the fling rule that hides the header.
			if (this.scrollState == SCROLL_STATE_IDLE) {
				pendingRefresh = false;
			}
		}

		// Covers the case onScroll skips: the list stops with its last item exactly at the end.
		if (footerEnabled && autoLoadOnBottom && hasMore) {
			if (scrollState == SCROLL_STATE_IDLE && firstVisibleItem > 0
					&& totalItemCount > 0
					&& firstVisibleItem + visibleItemCount == totalItemCount) {
				loadMore();
			}
		}

		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event clears pendingRefresh, and every event still reaches ListView after the
		// header handling.
		boolean handled = false;
		if (!headerEnabled)
			handled = super.onTouchEvent(event);
		else {
			pendingRefresh = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				handleHistoryMove(event);
				break;
			// On lift at the top, a pull that never reached release collapses the header and
			// scrolls past it, a release starts a refresh, and a loading header is left alone.
			case MotionEvent.ACTION_UP:
				if (!isVerticalScrollBarEnabled())
					setVerticalScrollBarEnabled(true);
				if ((getFirstVisiblePosition() == 0) && (headerState != 4))
					switch (headerState) {
					case 2:
						setHeaderDefault();
						scrollPastHeader();
						break;
					case 3:
						triggerRefresh();
						break;
					default:
						break;
					}
			}
			handled = super.onTouchEvent(event);
		}

		return handled;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// After a new adapter is set, the header is scrolled out of view at once.
		super.setAdapter(adapter);

		if (headerEnabled) {
			scrollPastHeader();
		}
	}

	public void setAutoLoadOnBottom(boolean enabled) {
		this.autoLoadOnBottom = enabled;
	}

	public void setDropDownStyle(boolean enabled) {
		// Only a change of value rebuilds or re-attaches the header.
		if (headerEnabled != enabled) {
			this.headerEnabled = enabled;
			initHeader();
		}
	}

	public void setFooterDefaultText(String footerDefaultText) {
		this.footerDefaultText = footerDefaultText;

		// The shown text changes only while the button is enabled; otherwise the new text appears
		// at the footer's next reset.
		if (footerButton != null && footerButton.isEnabled()) {
			footerButton.setText(footerDefaultText);
		}
	}

	public void setFooterLoadingText(String footerLoadingText) {
		this.footerLoadingText = footerLoadingText;
	}

	public void setFooterNoMoreText(String footerNoMoreText) {
		this.footerNoMoreText = footerNoMoreText;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * Shows the footer text for the current hasMore. A footer that an earlier load detached at
	 * the end comes back once more can load again.
	 */
	public void updateFooter() {
		// Returns early if the footer was never built, because footerButton is null then.
		if (footerLayout == null) {
			return;
		}
		if (hasMore) {
			footerButton.setText(footerDefaultText);
			// A footer count of zero means onLoadComplete detached the footer.
			if (footerEnabled && getFooterViewsCount() == 0) {
				addFooterView(footerLayout);
			}
		} else {
			footerButton.setText(footerNoMoreText);
		}
	}

	public void setHeaderDefaultText(String headerDefaultText) {
		this.headerDefaultText = headerDefaultText;

		// The new text is shown at once only in the default state; other states keep their own
		// text.
		if (headerText != null && headerState == 1) {
			headerText.setText(headerDefaultText);
		}
	}

	public void setHeaderLoadingText(String headerLoadingText) {
		this.headerLoadingText = headerLoadingText;
	}

	public void setHeaderPaddingTopRate(float headerPaddingTopRate) {
		this.headerPaddingTopRate = headerPaddingTopRate;
	}

	public void setHeaderPullText(String headerPullText) {
		this.headerPullText = headerPullText;
	}

	public void setHeaderReleaseMinDistance(int headerReleaseMinDistance) {
		this.headerReleaseMinDistance = headerReleaseMinDistance;
	}

	public void setHeaderReleaseText(String headerReleaseText) {
		this.headerReleaseText = headerReleaseText;
	}

	public void setHeaderSecondText(CharSequence charSequence) {
		if (headerEnabled) {
			// Null hides the second line; any other value shows it with that text.
			if (charSequence == null) {
				headerSecondText.setVisibility(View.GONE);
			} else {
				headerSecondText.setVisibility(View.VISIBLE);
				headerSecondText.setText(charSequence);
			}
		}
	}

	/**
	 * Applied now if the footer is built, else when it is built.
	 */
	public void setOnBottomListener(View.OnClickListener listener) {
		bottomListener = listener;
		if (footerButton != null)
			footerButton.setOnClickListener(listener);
	}

	public void setOnBottomStyle(boolean enabled) {
		// Only a change of value rebuilds or re-attaches the footer.
		if (footerEnabled != enabled) {
			this.footerEnabled = enabled;
			initFooter();
		}
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		this.dropDownListener = listener;
	}

	/**
	 * Stores the listener instead of replacing the list's own. The list forwards each callback to
	 * it after its own handling.
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		this.scrollListener = listener;
	}

	public void setShowFooterProgressBar(boolean showFooterProgressBar) {
		this.showFooterProgressBar = showFooterProgressBar;
	}

	public void setShowFooterWhenNoMore(boolean showFooterWhenNoMore) {
		this.showFooterWhenNoMore = showFooterWhenNoMore;
	}

}
