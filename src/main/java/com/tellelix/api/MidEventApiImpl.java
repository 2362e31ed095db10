/*
 * Relays game events to the server, the channel API and the optional extension API, and forwards
 * pause, resume and register calls. event caches type-1 parameters, sends "MidSaveUserGameInfo"
 * for every event, then calls the channel's onEvent and the extension. Two static flags, allowed
 * and enabled, form a switch: disableSwitch freezes enabled at its current value until
 * enableSwitch is called.
 */
package com.tellelix.api;

import android.content.Context;

import com.tellelix.common.IMidEventApi;
import com.tellelix.common.MidCache;
import com.tellelix.entity.MidEventParams;
import com.tellelix.entity.result.MidResult;
import com.tellelix.log.MidLog;
import com.tellelix.request.IMidRequestHandler;

/**
 * Forwards game events to the optional com.tellelix.MidEventExApi, which init creates by reflection.
 * Every forward is skipped while it is absent.
 */
public final class MidEventApiImpl extends MidCore implements IMidEventApi {

	private static boolean allowed = true;

	/**
	 * False until setEnabled(true) is called while allowed.
	 */
	private static boolean enabled;

	private IMidEventApi exEventApi;

	public static void setEnabled(boolean enabled) {
		// Calls made while disallowed are dropped, not queued, so enableSwitch restores the value
		// set before disableSwitch.
		if (allowed) {
			MidEventApiImpl.enabled = enabled;
		}
	}

	public static void disableSwitch() {
		allowed = false;
	}

	public static void enableSwitch() {
		allowed = true;
	}

	private final IMidRequestHandler<MidResult> saveInfoHandler = new IMidRequestHandler<MidResult>() {
		@Override
		public void OnFail(Exception e) {
			MidLog.d("saveUserGameInfo http error:" + e.toString());
		}

		@Override
		public void OnSuccess(MidResult result) {
			MidLog.d("saveUserGameInfo result:" + result.ret + "," + result.msg);
		}
	};

	private IMidEventApi createExApi() {
		try {
			String className = "com.tellelix.MidEventExApi";
			// The class must implement IMidEventApi and have a public no-argument constructor.
			return (IMidEventApi) Class.forName(className).newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			MidLog.d("Didn't find class \"" + "com.tellelix.MidEventExApi" + "\"");
		}
		return null;
	}

	private boolean isActive() {
		return allowed && enabled;
	}

	@Override
	public void charegeEnd(String orderNo) {
		if (isActive()) {
			return;
		}
		if (exEventApi != null) {
			exEventApi.charegeEnd(orderNo);
		}
	}

	@Override
	public void chargeBeg(String orderNo, String roleId, double price, double virtualPrice) {
		if (isActive()) {
			return;
		}
		if (exEventApi != null) {
			exEventApi.chargeBeg(orderNo, roleId, price, virtualPrice);
		}
	}

	@Override
	public void event(MidEventParams params) {
		if (params.type == 1) {
			// Each type-1 event replaces the cached one under "mid_event_info".
			MidCache.setCache("mid_event_info", params);
		}
		// Sent for every event type, with the reply only logged by saveInfoHandler.
		getFactory().getRequest("MidSaveUserGameInfo").send(
				new Object[] { params.userId, params.roleId, params.serverId, params.serverName, params.roleName,
						params.roleLevel, params.roleVipLevel }, MidResult.class, saveInfoHandler);
		getApi().onEvent(params);
		if (exEventApi != null) {
			exEventApi.event(params);
		}
	}

	@Override
	public void init(Context context) {
		// Each init call creates a fresh extension instance and replaces the previous one.
		exEventApi = createExApi();
		if (exEventApi != null) {
			exEventApi.init(context);
		}
	}

	@Override
	public void onPause() {
		if (exEventApi != null) {
			exEventApi.onPause();
		}
	}

	@Override
	public void onResume() {
		if (exEventApi != null) {
			exEventApi.onResume();
		}
	}

	@Override
	public void register(String userId, boolean success) {
		if (exEventApi != null) {
			exEventApi.register(userId, success);
		}
	}
}
