/*
 * Carries a login from the channel to the game. The channel's reply reaches channelLoginHandler;
 * on success its msg becomes the single argument of the "MidToken" request. The token reply is
 * offered to the channel's onToken before loginResultHandler finishes it. Failures at either stage
 * reach the game's onLogin as a result carrying the error code. Progress steps 15 and 25 are
 * reported on the way.
 */
package com.tellelix.api;

import com.tellelix.common.IMidApiHandler;
import com.tellelix.common.MidBaseChannelApi;
import com.tellelix.common.MidCache;
import com.tellelix.entity.result.MidLoginResult;
import com.tellelix.entity.result.MidRealNameResult;
import com.tellelix.entity.result.MidResult;
import com.tellelix.log.MidLog;
import com.tellelix.request.IMidRequestHandler;

public final class LoginHandler extends MidCore {
	private static final IMidApiHandler<MidResult> channelLoginHandler = new IMidApiHandler<MidResult>() {
		@Override
		public void onResult(MidResult result) {
			if (result.ret == 0) {
				requestToken(new String[] { result.msg });
			} else {
				MidLoginResult loginResult = new MidLoginResult();
				loginResult.ret = result.ret;
				loginResult.msg = result.msg;
				getHandler().onLogin(loginResult);
			}
		}
	};

	private static final IMidRequestHandler<MidLoginResult> tokenHandler = new IMidRequestHandler<MidLoginResult>() {
		@Override
		public void OnFail(Exception e) {
			e.printStackTrace();
			MidLog.d(e.toString());
			MidLoginResult result = new MidLoginResult();
			result.ret = -1;
			// A transport failure is reported to the game as ret -1.
			result.msg = "获取token失败";
			getHandler().onLogin(result);
		}

		@Override
		public void OnSuccess(MidLoginResult result) {
			// When onToken returns false nothing more happens here; completion is left to the
			// channel, which was handed loginResultHandler.
			if (getApi().onToken(result, loginResultHandler)) {
				if (result.ret == 0) {
					ActivationHelper.reportStep(25);
				}
				loginResultHandler.onResult(result);
			}
		}
	};

	private static final IMidApiHandler<MidLoginResult> loginResultHandler = new IMidApiHandler<MidLoginResult>() {
		@Override
		public void onResult(MidLoginResult result) {
			if (result == null) {
				return;
			}
			// Cached real-name data overrides the age and ID-auth fields of the server result.
			MidRealNameResult realName = MidCache.getCache("mid_real_name_info", MidRealNameResult.class);
			if (realName != null) {
				result.age = realName.age;
				result.hasIdAuth = realName.hasIdAuth;
			}
			getApi().isNew(result.isNew);
			if (result.ret == 0) {
				// Only a successful login starts freeze polling; AccountFreezeHandler.start
				// cancels any earlier poll.
				AccountFreezeHandler.start(result.userId);
			}
			getHandler().onLogin(result);
		}
	};

	public static void registerLoginHandler(MidBaseChannelApi api) {
		api.setLoginApiHandler(channelLoginHandler);
	}

	private static void requestToken(String[] msg) {
		ActivationHelper.reportStep(15);
		getFactory().getRequest("MidToken").sendL(msg, MidLoginResult.class, tokenHandler);
	}

	public static String getPlatformId() {
		return getApi().getPlatformId();
	}

	public static void login() {
		// Before a successful channel init, login and logout requests are dropped silently.
		if (isInitialized()) {
			getApi().onLogin();
		}
	}

	public static void logout() {
		if (isInitialized()) {
			getApi().onLogout();
		}
	}
}
