/*
 * Keeps a static table that maps integer ids to handlers, each of which opens one SDK page on a
 * Host. Every register method installs its handler under a fixed id only if that id is still
 * empty, then returns the id so the caller can later pass it to dispatch. dispatch looks the id up
 * and runs the handler, which builds a page with the Host's Context and hands it back through
 * applyParams. Several handlers first read the cached login info or config from MidCache and show
 * a toast instead of a page when the user is a tourist or the feature is off. The alias methods
 * near the end return the ids of the handlers they call.
 */
package com.tellelix.sdk.route;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tellelix.common.LoadingDialog;
import com.tellelix.common.MidCache;
import com.tellelix.entity.MidConfig;
import com.tellelix.request.impl.MidBaseRequest;
import com.tellelix.sdk.entity.MidLoginInfo;
import com.tellelix.sdk.dialog.BasePage;
import com.tellelix.sdk.dialog.BasePageView;

public class ActionRouter {
	/**
	 * One action per id; handle receives the Host that supplies the Context and takes the finished
	 * page.
	 */
	private static interface PageHandler {
		void handle(Host h);
	}
	
	/**
	 * Implemented by whoever shows the pages; no handler here reads the boolean returned by
	 * applyParams.
	 */
	public static interface Host {
		Context getContext();
		boolean applyParams(BasePage v);
	}
	
	/**
	 * Filled only by the register methods and never cleared, so a handler stays installed for the
	 * life of the process and is shared by every caller of dispatch.
	 */
	private static final SparseArray<PageHandler> handlers = new SparseArray<PageHandler>();
	
	/**
	 * The findHandler check keeps the first handler for an id: calling this twice stores it once
	 * and returns 2 both times, and every register method below follows the same pattern.
	 */
	public static int registerTouristWarning() {
		if (findHandler(2) == null) {
			handlers.put(2, new PageHandler() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createTouristWarningPage(h.getContext()));
				}
			});
		}
		return 2;
	}
	
	public static int registerPhoneRegisterFromPrompt() {
		if (findHandler(4) == null) {
			handlers.put(4, new PageHandler() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createPromptPhoneRegisterPage(h.getContext()));
				}
			});
		}
		return 4;
	}

	public static int registerOpenChangePassword() {
		if (findHandler(6) == null) {
			handlers.put(6, new PageHandler() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createChangePasswordPage(h.getContext()));
				}
			});
		}
		return 6;
	}

	public static int registerPhoneRegister() {
		if (findHandler(5) == null) {
			handlers.put(5, new PageHandler() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createPhoneRegisterPage(h.getContext()));
				}
			});
		}
		return 5;
	}

	public static int registerPayChannels() {
		if (findHandler(12) == null) {
			handlers.put(12, new PageHandler() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createPayChannelPage(h.getContext()));
				}
			});
		}
		return 12;
	}

	public static int registerTouristQuickRegister() {
		if (findHandler(13) == null) {
			handlers.put(13, new PageHandler() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createQuickRegisterPage(h.getContext()));
				}
			});
		}
		return 13;
	}

	public static int registerNameRegister() {
		if (findHandler(16) == null) {
			handlers.put(16, new PageHandler() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createNameRegisterPage(h.getContext()));
				}
			});
		}
		return 16;
	}

	public static int registerLoginMenu() {
		if (findHandler(1) == null) {
			handlers.put(1, new PageHandler() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createLoginMenuPage(h.getContext()));
				}
			});
		}
		return 1;
	}
	
	public static int registerRealName() {
		if (findHandler(7) == null) {
			handlers.put(7, new PageHandler() {
				@Override
				public void handle(Host h) {
					// A tourist is a user with no cached login info or with an empty userName;
					// such users get a toast and no page.
					MidLoginInfo cInfo = MidCache.getCache("mid_login_info", MidLoginInfo.class);
					if (cInfo == null || TextUtils.isEmpty(cInfo.userName)) {
						LoadingDialog.showToast("游客无法进入当前操作");
						return;
					}
					h.applyParams(PageFactory.createRealNamePage(h.getContext()));
				}
			});
		}
		return 7;
	}

	public static int registerSecurityCentre() {
		if (findHandler(11) == null) {
			handlers.put(11, new PageHandler() {
				@Override
				public void handle(Host h) {
					// Same tourist check as the real-name handler, guarding the security centre
					// page.
					MidLoginInfo cInfo = MidCache.getCache("mid_login_info", MidLoginInfo.class);
					if (cInfo == null || TextUtils.isEmpty(cInfo.userName)) {
						LoadingDialog.showToast("游客无法进入当前操作");
						return;
					}
					h.applyParams(PageFactory.createSecurityCentrePage(h.getContext()));
				}
			});
		}
		return 11;
	}
	
	public static int registerAccountLogin() {
		if (findHandler(3) == null) {
			handlers.put(3, new PageHandler() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createAccountLoginPage(h.getContext()));
				}
			});
		}
		return 3;
	}

	public static int registerCustomerServiceQq() {
		if (findHandler(9) == null) {
			handlers.put(9, new PageHandler() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createQqPage(h.getContext()));
				}
			});
		}
		return 9;
	}

	public static int registerAgreement() {
		if (findHandler(17) == null) {
			handlers.put(17, new PageHandler() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createAgreementPage(h.getContext()));
				}
			});
		}
		return 17;
	}

	/**
	 * Ignores the Host entirely and only shows a "not open yet" toast, so dispatching 14 never
	 * opens a page.
	 */
	public static int registerUnopened() {
		if (findHandler(14) == null) {
			handlers.put(14, new PageHandler() {
				@Override
				public void handle(Host h) {
					LoadingDialog.showToast("该功能暂时未开放");
				}
			});
		}
		return 14;
	}

	public static int registerIdAuth() {
		if (findHandler(18) == null) {
			handlers.put(18, new PageHandler() {
				@Override
				public void handle(Host h) {
					// Three outcomes: a tourist gets the tourist toast, a user whose hasIdAuth is
					// 1 gets an "already verified" toast, and any other value, such as 0, opens
					// the ID page.
					MidLoginInfo cInfo = MidCache.getCache("mid_login_info", MidLoginInfo.class);
					if (cInfo == null || TextUtils.isEmpty(cInfo.userName)) {
						LoadingDialog.showToast("游客无法进入当前操作");
					} else if (cInfo.hasIdAuth == 1) {
						LoadingDialog.showToast("你已实名认证，不可重复认证。");
					} else {
						h.applyParams(PageFactory.createIdAuthPage(h.getContext()));
					}
				}
			});
		}
		return 18;
	}

	public static int registerForum() {
		if (findHandler(19) == null) {
			handlers.put(19, new PageHandler() {
				@Override
				public void handle(Host h) {
					// The config is checked before the login: a missing config, openFloat false,
					// or an empty forum or forumHost shows the "not open" toast, even to a
					// tourist.
					MidConfig cfg = MidCache.getCache("mid_config_info", MidConfig.class);
					MidLoginInfo cInfo = MidCache.getCache("mid_login_info", MidLoginInfo.class);
					if (cInfo == null || cfg == null || !cfg.openFloat
							|| TextUtils.isEmpty(cfg.forumHost) || TextUtils.isEmpty(cfg.forum)) {
						LoadingDialog.showToast("该功能暂时未开放");
						return;
					}
					if (TextUtils.isEmpty(cInfo.userName)) {
						LoadingDialog.showToast("游客转正后可以进入论坛");
						return;
					}
					// The page gets the forum value, the forum host, the user name and the hashed
					// password under keys that page reads.
					BasePageView v = PageFactory.createForumPage(h.getContext());
					v.setData(268435463, cfg.forum);
					v.setData(268435464, cfg.forumHost);
					v.setData(268435461, cInfo.userName);
					// The stored password is passed through MidBaseRequest.md5, so the page gets
					// its hash and not the plain text.
					v.setData(268435462, MidBaseRequest.md5(cInfo.password));
					h.applyParams(v);
				}
			});
		}
		return 19;
	}

	public static int registerChangePassword() {
		if (findHandler(15) == null) {
			handlers.put(15, new PageHandler() {
				@Override
				public void handle(Host h) {
					// A bound phone or a bound email is enough; the page opens only if at least
					// one is non-empty, and a null login info is refused.
					MidLoginInfo cInfo = MidCache.getCache("mid_login_info", MidLoginInfo.class);
					if (cInfo == null || (TextUtils.isEmpty(cInfo.phone) && TextUtils.isEmpty(cInfo.email))) {
						LoadingDialog.showToast("没有绑定手机号或邮箱，不能修改密码。");
					} else {
						h.applyParams(PageFactory.createChangePasswordPage(h.getContext()));
					}
				}
			});
		}
		return 15;
	}

	
	// The pages know some pages by the role of their button; each is one of the handlers above.

	public static int registerModifyPasswordAction() {
		// Returns id 6, which opens the change-password page with no check, unlike id 15, which
		// requires a bound phone or email.
		return registerOpenChangePassword();
	}

	/** 更换账号: the login menu. */
	public static int registerSwitchAccountAction() {
		return registerLoginMenu();
	}

	/** The tourist's warning before a visitor login. */
	public static int registerVisitorLogin() {
		return registerTouristWarning();
	}

	/** Register, from the login menu. */
	public static int registerUserLogin() {
		return registerPhoneRegister();
	}

	/** The cashier's choice of pay channel. */
	public static int registerPayChannelAction() {
		return registerPayChannels();
	}

	/** Quick register, from the tourist's warning. */
	public static int registerQuickRegisterAction() {
		return registerTouristQuickRegister();
	}

	/** From phone to name register. */
	public static int registerSwitchAction() {
		return registerNameRegister();
	}

	public static int registerBindPhone() {
		if (findHandler(8) == null) {
			handlers.put(8, new PageHandler() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createBindPhonePage(h.getContext()));
				}
			});
		}
		return 8;
	}

	public static int registerChangePhone() {
		if (findHandler(10) == null) {
			handlers.put(10, new PageHandler() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createChangePhonePage(h.getContext()));
				}
			});
		}
		return 10;
	}

	private static PageHandler findHandler(int id) {
		// SparseArray.get with a null default returns null for an id that was never put.
		return handlers.get(id, null);
	}
	
	/**
	 * An id that is negative or was never registered yields no handler, and the call then does
	 * nothing without any error.
	 */
	public static void dispatch(int id, Host h) {
		PageHandler handler = findHandlerChecked(id);
		if (handler != null)
			handler.handle(h);
	}
	
	private static PageHandler findHandlerChecked(int id) {
		// Negative ids are turned away before the table is consulted.
		if (id < 0) return null;
		return findHandler(id);
	}
}
