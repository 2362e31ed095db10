/*
 * Lays out one side's panel of four HoverItemView entries. Each entry carries an action id from
 * ActionRouter or IdFactory. HoverFloatView creates one instance per side and animates it through
 * setWidth and the margin setters. A click on an entry cancels the fold timer, toggles the float
 * view through expand(), and then passes the click to any listener set from outside. updateItem
 * refreshes the real-name icon and the customer-service id from cached data.
 */
package com.tellelix.sdk.ui.hover;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tellelix.common.MidCache;
import com.tellelix.entity.result.MidRealNameResult;
import com.tellelix.sdk.entity.MidLoginInfo;
import com.tellelix.sdk.dialog.UiHelper;
import com.tellelix.sdk.route.ActionRouter;
import com.tellelix.sdk.route.IdFactory;

public class MidHoverMenu extends LinearLayout {

	/**
	 * Looked up on the first margin call, since layout params exist only after HoverFloatView adds
	 * the menu. It stays null when the params are not margin params, and then both margin setters
	 * do nothing.
	 */
	private ViewGroup.MarginLayoutParams marginParams;
	private View.OnClickListener clickListener;

	private HoverItemView customerServiceItemButton, safeItemButton, realNameItemButton;
	private HoverItemView forumItemButton;

	private final HoverFloatView hoverView;

	/**
	 * expand() on an expanded float view starts the collapse, so choosing an entry closes the menu
	 * before the outer listener runs.
	 */
	private final View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hoverView.cancelFoldTimer();
			hoverView.expand();
			if (clickListener != null) {
				clickListener.onClick(v);
			}
		}
	};

	/**
	 * createImageButton sets LinearLayout.LayoutParams on the row, so the cast holds. The 29dp
	 * left margin is applied to that same object before addView.
	 */
	public MidHoverMenu(Context context, HoverFloatView floatView) {
		super(context);
		hoverView = floatView;
		LinearLayout imageButton = createImageButton();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageButton.getLayoutParams();
		lp.leftMargin = UiHelper.dpToPx(getContext(), 29);
		addView(imageButton);
	}

    private void checkMarginLayoutParams() {
		if (marginParams == null) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				marginParams = (ViewGroup.MarginLayoutParams) lp;
			}
		}
	}

    private LinearLayout createImageButton() {
		LinearLayout root = new LinearLayout(getContext());
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
				UiHelper.dpToPx(getContext(), 180), UiHelper.dpToPx(getContext(), 61));

		// The addView order below fixes the left-to-right order: safe, customer service, forum,
		// real name.
		safeItemButton = createItemButton("safe_r.png", "安全管理", ActionRouter.registerSecurityCentre());
		// The customer-service entry starts with id 0; it gets a real id only when updateItem
		// finds cached login info.
		customerServiceItemButton = createItemButton("customer_service.png", "客服", 0);
		forumItemButton = createItemButton("forum.png", "论坛", ActionRouter.registerForum());
		realNameItemButton = createItemButton("already_real_name.png", "实名认证", ActionRouter.registerIdAuth());

		root.addView(safeItemButton);
		root.addView(customerServiceItemButton);
		root.addView(forumItemButton);
		root.addView(realNameItemButton);
		root.setGravity(Gravity.CENTER_VERTICAL);
		root.setLayoutParams(rootParams);
		return root;
	}

    private HoverItemView createItemButton(String icon, String text, int id) {
		HoverItemView itemView = new HoverItemView(getContext(), hoverView.resourceLoader);
		itemView.setIcon(icon);
		itemView.setText(text);
		itemView.setId(id);
		return itemView;
	}

	/**
	 * Changes the params in place without asking for a layout, so the new margin appears once
	 * something else lays the view out, such as setWidth's setLayoutParams in the same animation.
	 */
	public void setMarginLeft(int left) {
		checkMarginLayoutParams();
        if (marginParams != null) {
            marginParams.leftMargin = left;
        }
	}

	public void setMarginRight(int right) {
		checkMarginLayoutParams();
        if (marginParams != null) {
            marginParams.rightMargin = right;
        }
	}

	/**
	 * Only stores the outer listener; each entry gets the shared item listener, which forwards to
	 * it. The menu view itself gets none.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		clickListener = l;
		customerServiceItemButton.setOnClickListener(itemClickListener);
		safeItemButton.setOnClickListener(itemClickListener);
		forumItemButton.setOnClickListener(itemClickListener);
		realNameItemButton.setOnClickListener(itemClickListener);
	}

	/**
	 * Does nothing before the menu has layout params. Otherwise setLayoutParams triggers the
	 * layout that applies the width and any pending margin.
	 */
	public void setWidth(int width) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.width = width;
			setLayoutParams(lp);
		}
	}

    /**
     * The real-name icon shows as verified only when the cache holds a result with hasIdAuth equal
     * to 1. A missing entry counts as not verified. Without cached login info, the
     * customer-service id keeps its previous value.
     */
    public void updateItem() {
        if (realNameItemButton != null) {
            MidRealNameResult result = MidCache.getCache("mid_real_name_info", MidRealNameResult.class);
            if (result != null && result.hasIdAuth == 1) {
                realNameItemButton.setIcon("already_real_name.png");
            } else {
                realNameItemButton.setIcon("no_real_name.png");

            }
        }

        MidLoginInfo loginInfo = MidCache.getCache("mid_login_info", MidLoginInfo.class);
        if (loginInfo != null && customerServiceItemButton != null) {
            // Without a QQ contact the customer service button gets a different action id
            if (TextUtils.isEmpty(loginInfo.qq)) {
                customerServiceItemButton.setId(IdFactory.customerServiceId());
            } else {
                customerServiceItemButton.setId(ActionRouter.registerCustomerServiceQq());
            }
        }
    }
}
