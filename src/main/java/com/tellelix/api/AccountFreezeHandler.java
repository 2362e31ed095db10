/*
 * Checks the logged-in account's state on each timer tick by sending the "MidFreezeAccount"
 * request for the stored user. One shared instance acts as both tick listener and reply handler.
 * Timer, user and dialog handler are static, so only one poll runs at a time, and start cancels
 * any earlier timer first. Request failures and reply codes other than -1803 and -554 are ignored.
 */
package com.tellelix.api;

import com.tellelix.common.IMidApiHandler;
import com.tellelix.common.LoadingDialog;
import com.tellelix.common.MidCountDownTimer;
import com.tellelix.entity.result.MidResult;
import com.tellelix.request.IMidRequestHandler;

public class AccountFreezeHandler extends MidCore implements MidCountDownTimer.TickListener,
		IMidRequestHandler<MidResult> {
	private static MidCountDownTimer timer = null;
	private static IMidApiHandler<MidResult> dialogHandler = null;
	private static String userId;

	private static final AccountFreezeHandler instance = new AccountFreezeHandler();

	public static void stopPolling() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Polls every minute for the account's state, from a successful login until logout or -1803.
	 * The exit dialog ends the game.
	 */
	static void start(String userId) {
		stopPolling();
		AccountFreezeHandler.userId = userId;
		dialogHandler = new IMidApiHandler<MidResult>() {
			@Override
			public void onResult(MidResult result) {
				getHandler().onExit(result);
			}
		};
		timer = new MidCountDownTimer(60 * 1000L, instance);
		timer.start();
	}

	@Override
	public void OnFail(Exception e) {
	}

	@Override
	public void OnSuccess(MidResult result) {
		switch (result.ret) {
			case -1803:
				stopPolling();
				LoadingDialog.showExitDialog("您的账号异常，请联系游戏客服。", dialogHandler);
				break;
			case -554:
				// Polling continues after this warning, unlike the -1803 case.
				LoadingDialog.showMessageDialog("警告", result.msg);
				break;
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onFinish() {

	}

	@Override
	public void onTick(long millisUntilFinished) {
		getFactory().getRequest("MidFreezeAccount").send(new String[] { userId }, MidResult.class, instance);
	}
}
