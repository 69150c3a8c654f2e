/*
 * Starts Vungle SDK initialization and hands its result to every caller that asked while it was
 * pending. Each request is passed to Globals.runOnUiThread, and initializeNow then takes one of
 * three paths. It answers at once if the SDK is already initialized, queues the listener behind an
 * init still in flight, or queues it and starts init after applying privacy flags from the params.
 * The SDK's success or error callback swaps s_listeners for an empty list before notifying, so the
 * queue is empty for the next attempt.
 */
package com.cydevan.beacon.ads;

import androidx.annotation.NonNull;

import com.cydevan.beacon.Globals;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;
import com.vungle.ads.VungleWrapperFramework;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.Checks;

class VungleSdkInitializer
{
	private static final String TAG = "VungleSdkInitializer";

	/**
	 * Non-empty exactly while an init is in flight; its first entry is the caller that started
	 * that init.
	 */
	private static ArrayList<IAdSdkInitializerListener> s_listeners = new ArrayList<>();

	public static void initialize(final HashMap<String, String> mapParams, final IAdSdkInitializerListener listener)
	{
		if (listener != null)
		{
			Globals.runOnUiThread(() -> initializeNow(listener, mapParams));
		}
		else
		{
			// A null listener is rejected because the result would have nowhere to go.
			Checks.fail("Listener must be non-null!");
		}
	}

	public static void initialize(String jsonParams, IAdSdkInitializerListener listener)
	{
		HashMap<String, String> mapParams = AdsUtils.jsonToMap(jsonParams);
		initialize(mapParams, listener);
	}

	private static void initializeNow(IAdSdkInitializerListener listener, HashMap<String, String> mapParams)
	{
		if (VungleAds.isInitialized())
		{
			listener.onComplete(true, "");
		}
		else if (!s_listeners.isEmpty())
		{
			// Initialization already in progress; wait for its result.
			s_listeners.add(listener);
		}
		else
		{
			// Added before init starts, so the non-empty list marks the init as pending for later
			// callers.
			s_listeners.add(listener);

			VungleAds.setIntegrationName(VungleWrapperFramework.vunglehbs, "9.0.0");

			String gdprEnabledValue = mapParams.get("gdprEnabled");
			String coppaEnabledValue = mapParams.get("coppaEnabled");
			String ccpaEnabledValue = mapParams.get("ccpaEnabled");

			// GDPR and CCPA consent is the inverse of the "enabled" setting.
			if (gdprEnabledValue != null) {
				// TODO: Is 1.0 really the right value?
				VunglePrivacySettings.setGDPRStatus(gdprEnabledValue.equals("false"), "1.0");
			}

			// Unlike GDPR and CCPA, COPPA takes the setting directly: "true" gives true, and any
			// other present value, such as "yes", gives false. Keys that are absent leave the SDK
			// untouched.
			if (coppaEnabledValue != null) {
				VunglePrivacySettings.setCOPPAStatus(coppaEnabledValue.equals("true"));
			}

			if (ccpaEnabledValue != null) {
				VunglePrivacySettings.setCCPAStatus(ccpaEnabledValue.equals("false"));
			}

			VungleAds.init(Globals.getActivity().getApplicationContext(), mapParams.get("appId"), new InitializationListener()
			{
				@Override
				public void onError(@NonNull VungleError error)
				{
					// Swapped before the loop, so a listener that starts another init during
					// notification joins a new queue.
					ArrayList<? extends IAdSdkInitializerListener> listeners = s_listeners;
					s_listeners = new ArrayList<IAdSdkInitializerListener>();

					String failReason = error.getMessage();
					// An empty message is replaced; for example, error code 3 gives "Exception
					// code: 3".
					if (StringUtils.isNullOrEmpty(failReason)) {
						failReason = "Exception code: " + error.getCode();
					}

					for (IAdSdkInitializerListener listener : listeners) {
						listener.onComplete(false, failReason);
					}
				}

				@Override
				public void onSuccess()
				{
					ArrayList<? extends IAdSdkInitializerListener> listeners = s_listeners;
					s_listeners = new ArrayList<IAdSdkInitializerListener>();

					for (IAdSdkInitializerListener listener : listeners)
					{
						listener.onComplete(true, "");
					}
				}
			});
		}
	}
}
