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
	private static interface Handler2 {
		void handle(Host h);
	}
	
	public static interface Host {
		Context getContext();
		boolean applyParams(BasePage v);
	}
	
	private static final SparseArray<Handler2> handlers = new SparseArray<Handler2>();
	
	public static int registerAction2() {
		if (findHandler(2) == null) {
			handlers.put(2, new Handler2() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createAction2Page(h.getContext()));
				}
			});
		}
		return 2;
	}
	
	public static int registerAction4() {
		if (findHandler(4) == null) {
			handlers.put(4, new Handler2() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createAction4Page(h.getContext()));
				}
			});
		}
		return 4;
	}

	public static int registerAction6() {
		if (findHandler(6) == null) {
			handlers.put(6, new Handler2() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createChangePasswordPage(h.getContext()));
				}
			});
		}
		return 6;
	}

	public static int registerAction5() {
		if (findHandler(5) == null) {
			handlers.put(5, new Handler2() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createAction5Page(h.getContext()));
				}
			});
		}
		return 5;
	}

	public static int registerAction12() {
		if (findHandler(12) == null) {
			handlers.put(12, new Handler2() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createAction12Page(h.getContext()));
				}
			});
		}
		return 12;
	}

	public static int registerAction13() {
		if (findHandler(13) == null) {
			handlers.put(13, new Handler2() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createAction13Page(h.getContext()));
				}
			});
		}
		return 13;
	}

	public static int registerAction16() {
		if (findHandler(16) == null) {
			handlers.put(16, new Handler2() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createAction16Page(h.getContext()));
				}
			});
		}
		return 16;
	}

	public static int registerAction1() {
		if (findHandler(1) == null) {
			handlers.put(1, new Handler2() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createAction1Page(h.getContext()));
				}
			});
		}
		return 1;
	}
	
	public static int registerLoginRequired() {
		if (findHandler(7) == null) {
			handlers.put(7, new Handler2() {
				@Override
				public void handle(Host h) {
					MidLoginInfo cInfo = MidCache.getCache("mid_login_info", MidLoginInfo.class);
					if (cInfo == null || TextUtils.isEmpty(cInfo.userName)) {
						LoadingDialog.showToast("游客无法进入当前操作");
						return;
					}
					h.applyParams(PageFactory.createLoginRequiredPage(h.getContext()));
				}
			});
		}
		return 7;
	}

	public static int registerLoginRequiredAlt() {
		if (findHandler(11) == null) {
			handlers.put(11, new Handler2() {
				@Override
				public void handle(Host h) {
					MidLoginInfo cInfo = MidCache.getCache("mid_login_info", MidLoginInfo.class);
					if (cInfo == null || TextUtils.isEmpty(cInfo.userName)) {
						LoadingDialog.showToast("游客无法进入当前操作");
						return;
					}
					h.applyParams(PageFactory.createLoginRequiredAltPage(h.getContext()));
				}
			});
		}
		return 11;
	}
	
	public static int registerDefault() {
		if (findHandler(3) == null) {
			handlers.put(3, new Handler2() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createDefaultPage(h.getContext()));
				}
			});
		}
		return 3;
	}

	public static int registerUserAction() {
		if (findHandler(9) == null) {
			handlers.put(9, new Handler2() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createUserPage(h.getContext()));
				}
			});
		}
		return 9;
	}

	public static int registerLoginByAccountAction() {
		if (findHandler(17) == null) {
			handlers.put(17, new Handler2() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createAccountPage(h.getContext()));
				}
			});
		}
		return 17;
	}

	public static int registerUnopened() {
		if (findHandler(14) == null) {
			handlers.put(14, new Handler2() {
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
			handlers.put(18, new Handler2() {
				@Override
				public void handle(Host h) {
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
			handlers.put(19, new Handler2() {
				@Override
				public void handle(Host h) {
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
					BasePageView v = PageFactory.createForumPage(h.getContext());
					v.setData(268435463, cfg.forum);
					v.setData(268435464, cfg.forumHost);
					v.setData(268435461, cInfo.userName);
					v.setData(268435462, MidBaseRequest.md5(cInfo.password));
					h.applyParams(v);
				}
			});
		}
		return 19;
	}

	public static int registerChangePassword() {
		if (findHandler(15) == null) {
			handlers.put(15, new Handler2() {
				@Override
				public void handle(Host h) {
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
		return registerAction6();
	}

	/** 更换账号: the login menu. */
	public static int registerSwitchAccountAction() {
		return registerAction1();
	}

	/** The tourist's warning before a visitor login. */
	public static int registerVisitorLogin() {
		return registerAction2();
	}

	/** Register, from the login menu. */
	public static int registerUserLogin() {
		return registerAction5();
	}

	/** The cashier's choice of pay channel. */
	public static int registerPayChannelAction() {
		return registerAction12();
	}

	/** Quick register, from the tourist's warning. */
	public static int registerQuickRegisterAction() {
		return registerAction13();
	}

	/** From phone to name register. */
	public static int registerSwitchAction() {
		return registerAction16();
	}

	public static int registerBindPhone() {
		if (findHandler(8) == null) {
			handlers.put(8, new Handler2() {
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
			handlers.put(10, new Handler2() {
				@Override
				public void handle(Host h) {
					h.applyParams(PageFactory.createChangePhonePage(h.getContext()));
				}
			});
		}
		return 10;
	}

	private static Handler2 findHandler(int id) {
		return handlers.get(id, null);
	}
	
	public static void dispatch(int id, Host h) {
		Handler2 handler = findHandlerChecked(id);
		if (handler != null)
			handler.handle(h);
	}
	
	private static Handler2 findHandlerChecked(int id) {
		if (id < 0) return null;
		return findHandler(id);
	}
}
