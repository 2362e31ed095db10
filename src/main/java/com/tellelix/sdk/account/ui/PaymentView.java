/*
 * Builds a fixed-size payment dialog page in one of two layouts, chosen by the factory. The main
 * layout shows a title bar, an amount block, a row naming the selected payment channel and a
 * confirm button. The back layout shows a title bar over a list of channel buttons. Two static
 * fields are shared by every instance, so a channel picked on one instance, and flags set on any
 * instance, are seen by the others. The view tree is built on the first getView, and each later
 * getView refreshes the channel row and, in back mode, rebuilds the channel list from
 * paymentFlags.
 */
package com.tellelix.sdk.account.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelix.log.MidLog;
import com.tellelix.sdk.dialog.BasePage;
import com.tellelix.sdk.dialog.BasePageView;
import com.tellelix.sdk.dialog.PaymentPage;
import com.tellelix.sdk.route.ActionRouter;
import com.tellelix.sdk.route.IdFactory;

public class PaymentView extends BasePageView implements PaymentPage {
	/**
	 * Channel id shown in the main layout and used as the confirm button's id. It is static, so it
	 * lives across the main and back instances, and it starts as the value returned by
	 * IdFactory.registerPayByWeixinAction, which updateChannelLabel shows as 微信支付.
	 */
	private static int selectedChannel = IdFactory.registerPayByWeixinAction();
	/**
	 * Bit mask stored by setChannel and read only by addChannelButtons; because it is static, the
	 * last value set on any instance applies to all instances.
	 */
	private static int paymentFlags;
	private LinearLayout rootLayout;
	private LinearLayout channelContainer;
	private TextView channelLabel;
	private TextView diamondCountText;
	private TextView priceText;
	private TextView confirmButton;
	/**
	 * Chooses the layout in buildView and decides whether addChannelButtons does anything; only
	 * the two factories set it.
	 */
	private boolean isBackMode = false;
	private String iconName;
	private int iconId;
	private String titleText;
	/**
	 * Height in dp of the root layout: 260 for the main layout and 230 for the back layout.
	 */
	private int viewHeight;

	private PaymentView(Context context) {
		super(context);
	}

	/**
	 * Main-layout factory: the title is the host app's label, and the title icon carries the id
	 * from IdFactory.registerCloseLoginPanelAction.
	 */
	public static PaymentView create(Context context) {
		PaymentView paymentView = new PaymentView(context);
		paymentView.isBackMode = false;
		paymentView.iconName = "yyb_close.png";
		paymentView.iconId = IdFactory.registerCloseLoginPanelAction();
		// loadAppTitle calls getContext, which works here because the constructor has already
		// passed the context to the superclass.
		paymentView.titleText = paymentView.loadAppTitle();
		paymentView.viewHeight = 260;
		return paymentView;
	}

	/**
	 * Adds one tappable channel button to the back-layout list. A tap first records the channel in
	 * the static selectedChannel and only then hands the button to the shared click listener, so
	 * the listener sees the new selection already stored.
	 */
	private void addChannel(final int channel, String iconFile, String name) {
		// Stays null when the list was never built, which is always the case for main-layout
		// instances.
		if (channelContainer == null) {
			return;
		}

		final TextView button = new TextView(getContext());
		button.setText(name);
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		button.setTextColor(Color.parseColor("#3d3d3f"));
		button.setCompoundDrawablePadding(dp(5));

		Drawable icon = getDrawable(iconFile);
		if (icon != null) {
			icon.setBounds(0, 0, dp(32), dp(32));
		}
		button.setCompoundDrawables(icon, null, null, null);
		button.setGravity(Gravity.CENTER);
		button.setClickable(true);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			dp(50)
		);
		params.setMargins(dp(25), 0, 0, 0);
		button.setLayoutParams(params);
		// Every channel button gets the id from IdFactory.registerShowMainPanelAction, so the listener
		// cannot tell channels apart by id; the choice travels through selectedChannel instead.
		button.setId(IdFactory.registerShowMainPanelAction());

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedChannel = channel;
				getClickListener().onClick(button);
			}
		});

		channelContainer.addView(button);
	}

	/**
	 * Back-layout factory: it uses a fixed title, and its title icon uses the
	 * registerShowMainPanelAction id, the same id the channel buttons carry.
	 */
	public static PaymentView createBack(Context context) {
		PaymentView paymentView = new PaymentView(context);
		paymentView.isBackMode = true;
		paymentView.iconName = "yyb_back.png";
		paymentView.iconId = IdFactory.registerShowMainPanelAction();
		paymentView.titleText = "选择支付方式";
		paymentView.viewHeight = 230;
		return paymentView;
	}

	private void buildConfirmButton() {
		confirmButton = new TextView(getContext());
		confirmButton.setText("确认支付");
		confirmButton.setTextColor(-1);
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		confirmButton.setBackground(BasePage.createRoundRect(Color.parseColor("#3389ec"), 10));
		// The id is not set here; updateChannelLabel sets it to selectedChannel on every getView,
		// so a click reports the current channel as the view id.
		confirmButton.setOnClickListener(getClickListener());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, dp(39)
		);
		// The top margin of 30 is in raw pixels, while the side margins are in dp.
		params.setMargins(dp(20), 30, dp(20), 0);
		rootLayout.addView(confirmButton, params);
	}

	/**
	 * Both text views stay empty until setAmount fills them; in back mode they are never created,
	 * so setAmount leaves them untouched.
	 */
	private void buildAmountView() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));

		diamondCountText = new TextView(getContext());
		LinearLayout.LayoutParams diamondParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		);
		diamondParams.setMargins(0, dp(10), 0, 0);
		diamondCountText.setLayoutParams(diamondParams);
		diamondCountText.setGravity(Gravity.CENTER);
		diamondCountText.setTextColor(Color.BLACK);
		diamondCountText.setPadding(0, dp(3), 0, dp(2));
		diamondCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		layout.addView(diamondCountText);

		priceText = new TextView(getContext());
		priceText.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		));
		priceText.setGravity(Gravity.CENTER);
		priceText.setTextColor(Color.BLACK);
		priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
		priceText.setPadding(0, dp(2), 0, dp(3));
		layout.addView(priceText);

		rootLayout.addView(layout);
	}

	private void buildChannelRow() {
		RelativeLayout row = new RelativeLayout(getContext());
		row.setBackgroundColor(Color.WHITE);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setClickable(true);
		// The row itself, not the label or the arrow, carries the id and the listener.
		row.setId(ActionRouter.registerPayChannelAction());
		row.setOnClickListener(getClickListener());

		TextView divider = new TextView(getContext());
		divider.setBackgroundColor(Color.parseColor("#dedee0"));

		// Width -1 with a height of 1 pixel draws a hairline across the row, inset by the 20 dp
		// side margins.
		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(-1, 1);
		dividerParams.setMargins(dp(20), 0, dp(20), 0);
		dividerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		divider.setLayoutParams(dividerParams);
		row.addView(divider);

		// updateChannelLabel fills this label's text and icon on each getView.
		channelLabel = new TextView(getContext());
		channelLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		channelLabel.setTextColor(Color.parseColor("#89898b"));
		channelLabel.setCompoundDrawablePadding(dp(5));
		channelLabel.setGravity(Gravity.CENTER);
		channelLabel.setClickable(true);
		channelLabel.setPadding(0, dp(4), 0, dp(4));

		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(-2, -2);
		labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		labelParams.setMargins(dp(20), dp(8), 0, dp(8));
		channelLabel.setLayoutParams(labelParams);
		row.addView(channelLabel);

		ImageView arrow = new ImageView(getContext());
		arrow.setImageDrawable(getDrawable("yyb_arrow_right.png"));

		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(-2, -2);
		arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		arrowParams.setMargins(0, 0, dp(20), 0);
		arrow.setLayoutParams(arrowParams);
		row.addView(arrow);

		// Fixed at 350 dp wide, matching the root layout's width.
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(dp(350), dp(50));
		rowParams.setMargins(0, dp(10), 0, 0);
		rootLayout.addView(row, rowParams);
	}

	private void buildChannelContainer() {
		channelContainer = new LinearLayout(getContext());
		channelContainer.setOrientation(LinearLayout.VERTICAL);
		channelContainer.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
		rootLayout.addView(channelContainer);
	}

	private void buildTitleBar() {
		RelativeLayout titleBar = new RelativeLayout(getContext());
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(-1, dp(40)));

		TextView title = new TextView(getContext());
		title.setText(titleText);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.BLACK);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		title.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		titleBar.addView(title);

		ImageView icon = new ImageView(getContext());
		// iconId and iconName come from the factory, so the same title bar shows either the close
		// icon or the back icon.
		icon.setId(iconId);
		icon.setOnClickListener(getClickListener());
		icon.setImageDrawable(getDrawable(iconName));
		icon.setPadding(dp(20), dp(10), dp(10), dp(10));
		titleBar.addView(icon);

		TextView divider = new TextView(getContext());
		divider.setBackgroundColor(Color.parseColor("#dedee0"));

		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(-1, 1);
		dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		divider.setLayoutParams(dividerParams);
		titleBar.addView(divider);

		rootLayout.addView(titleBar);
	}

	/**
	 * The vertical root stacks children in the order they are added, so the title bar always comes
	 * first.
	 */
	private void buildView() {
		MidLog.d("pay yyb create view");
		rootLayout = new LinearLayout(getContext());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(dp(350), dp(viewHeight)));
		rootLayout.setBackground(BasePage.createRoundRect(Color.parseColor("#FFFFFF"), 20));

		buildTitleBar();

		if (isBackMode) {
			buildChannelContainer();
		} else {
			buildAmountView();
			buildChannelRow();
			buildConfirmButton();
		}
	}

	/**
	 * Reads the label resource of the app that owns the context. If labelRes is 0, getString
	 * throws, and the catch returns an empty title.
	 */
	private String loadAppTitle() {
		try {
			Context context = getContext();
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			int labelRes = pkgInfo.applicationInfo.labelRes;
			return context.getResources().getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Runs on every getView; in back mode both views are null, so nothing changes.
	 */
	private void updateChannelLabel() {
		if (confirmButton != null) {
			confirmButton.setId(selectedChannel);
		}

		if (channelLabel != null) {
			String label;
			String iconFile;
			// Only the value from registerPayByAlipayAction shows 支付宝支付; any other selectedChannel falls
			// through to 微信支付.
			if (selectedChannel == IdFactory.registerPayByWeixinAction()) {
				label = "微信支付";
				iconFile = "yyb_wx.png";
			} else if (selectedChannel == IdFactory.registerPayByAlipayAction()) {
				label = "支付宝支付";
				iconFile = "yyb_ali.png";
			} else {
				label = "微信支付";
				iconFile = "yyb_wx.png";
			}

			channelLabel.setText(label);
			Drawable icon = getDrawable(iconFile);
			icon.setBounds(0, 0, dp(32), dp(32));
			channelLabel.setCompoundDrawables(icon, null, null, null);
		}
	}

	/**
	 * Rebuilds the list on each getView; removeAllViews keeps repeated calls from stacking
	 * duplicate buttons.
	 */
	private void addChannelButtons() {
		if (!isBackMode) {
			return;
		}

		if (channelContainer != null) {
			channelContainer.removeAllViews();
		}

		// Each bit of paymentFlags enables one payment channel.
		if ((paymentFlags >> 0 & 1) == 1) {
			addChannel(0, "", "");
		}

		if ((paymentFlags >> 1 & 1) == 1) {
			addChannel(0, "", "");
		}

		if ((paymentFlags >> 2 & 1) == 1) {
			addChannel(0, "", "");
		}

		// For example, flags 96 set bits 5 and 6 and add the 支付宝支付 button above the 微信支付 button;
		// bits 3 and 4 are never read.
		if ((paymentFlags >> 5 & 1) == 1) {
			addChannel(IdFactory.registerPayByAlipayAction(), "yyb_ali.png", "支付宝支付");
		}

		if ((paymentFlags >> 6 & 1) == 1) {
			addChannel(IdFactory.registerPayByWeixinAction(), "yyb_wx.png", "微信支付");
		}
	}

	/**
	 * Only stores the mask, and the list changes on the next getView; returns this for chaining.
	 */
	@Override
	public PaymentPage setChannel(int flags) {
		paymentFlags = flags;
		return this;
	}

	/**
	 * Writes only into views that already exist, so a call before the first getView has no effect.
	 * The diamond count is the amount times ten, truncated: 6.0 gives 60, while 0.99 gives 9.9,
	 * shown as 9. The price appends the double's default text, so 6 shows as 6.0.
	 */
	@Override
	public PaymentPage setAmount(String product, double amount) {
		if (diamondCountText != null) {
			diamondCountText.setText("钻石 × " + (int) (amount * 10.0));
		}

		if (priceText != null) {
			// Concatenating with "" turns the Spanned from Html.fromHtml into a plain string.
			String cny = "" + Html.fromHtml("&yen");
			priceText.setText(cny + amount);
		}

		return this;
	}

	@Override
	public String getValue(int field) {
		return null;
	}

	/**
	 * This page always reports itself as closable.
	 */
	@Override
	public boolean isCloseable() {
		return true;
	}

	/**
	 * The tree is built once, but the two refresh steps run on every call, so a channel picked in
	 * the back layout shows up the next time the main layout is fetched.
	 */
	@Override
	public View getView() {
		if (rootLayout == null) {
			buildView();
		}

		updateChannelLabel();
		addChannelButtons();
		return rootLayout;
	}
}
