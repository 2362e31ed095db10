/*
 * Sends the "MidHotCloudRegister" activation request once the cached config reports the IDFA as
 * available. checkActivation, called after channel init, registers at once in that case. Otherwise
 * it starts a timer whose ticks register as soon as the flag turns true, or on the fifth tick.
 * reportStep sends numbered progress steps whose replies are ignored.
 */
package com.tellelix.api;

import com.tellelix.common.MidCache;
import com.tellelix.common.MidCountDownTimer;
import com.tellelix.entity.MidConfig;
import com.tellelix.entity.result.MidResult;
import com.tellelix.log.MidLog;
import com.tellelix.request.IMidRequestHandler;

public final class ActivationHelper extends MidCore {
	/**
	 * Static and never reset, so ticks from an earlier checkActivation count toward the limit of
	 * five.
	 */
	private static int retryCount = 0;
	private static MidCountDownTimer timer;
	private static final MidCountDownTimer.TickListener timerCallback = new MidCountDownTimer.TickListener() {

		@Override
		public void onCancel() {
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Counted before the config check, so ticks without a cached config still use up the
			// five.
			retryCount++;
			final MidConfig config = (MidConfig) MidCache.getCache("mid_config_info");
			if (config == null) {
				return;
			}
			// Register once the IDFA is available, or give up waiting after five ticks.
			if (config.isIdfa || retryCount >= 5) {
				if (timer != null) {
					timer.cancel();
				}
				registerActivation();
			}
		}
	};

	public static void doNothing() {
	}

	public static void reportStep(int step) {
		getFactory().getRequest("MidSdkCloudStep").send(new Object[] { step }, MidResult.class, stepHandler);
	}

	private static void registerActivation() {
		getFactory().getRequest("MidHotCloudRegister").send(null, MidResult.class, activationHandler);
	}

	static void checkActivation() {
		MidConfig config = (MidConfig) MidCache.getCache("mid_config_info");
		// The config is cached by MidCore.initConfig; without it neither registration nor the
		// timer starts.
		if (config == null) {
			return;
		}
		if (config.isIdfa) {
			registerActivation();
		} else {
			timer = new MidCountDownTimer(1000L, timerCallback);
			timer.start();
		}
	}

	private static final IMidRequestHandler<MidResult> stepHandler = new IMidRequestHandler<MidResult>() {
		@Override
		public void OnFail(Exception e) {
		}

		@Override
		public void OnSuccess(MidResult result) {
		}
	};

	private static final IMidRequestHandler<MidResult> activationHandler = new IMidRequestHandler<MidResult>() {
		@Override
		public void OnFail(Exception e) {
			e.printStackTrace();
			MidLog.d("activation http error:" + e.toString());
		}

		@Override
		public void OnSuccess(MidResult result) {
			MidLog.d("activation result:" + result.ret + "," + result.msg);
		}
	};
}
