/*
 * Declares string-keyed lookups, each returning a different model, adapter, binding or service
 * type, and leaves the mapping from keys to results to the implementing class. Most of them take
 * only the key.
 */
package app.network2;

import app.data.ChannelBinding;
import app.data.Measurements;

import config.AnalyticsTracker;
import config.DeviceInfo;
import abbi.io.abbisdk.FeatureFlags;

import localization.Localizer;

import messaging.EventSink;

import app.ui.binding.ActivityBcLogBookBinding;
import model.DriverQuestion;
import app.adapters.DutyStatusAdapter;
import model.ErrorEntryList;
import model.ErrorList;
import model.LocationInfo;
import model.MediaCodecApi;
import model.PreviousEmployerData;
import model.RecapHours;
import model.RecapSignatureData;
import abbi.io.abbisdk.RejectionItem;
import model.RemoteConfig;

import notifications.NotificationRouter;

import schema.SchemaRegistry;

/**
 * Provides services looked up by key.
 */
public interface ServiceLocator {

	/**
	 * Returns a DutyStatusAdapter for the given key.
	 */
	DutyStatusAdapter getTokenStore(String key);

	DeviceInfo getDeviceInfo(String key);

	LocationInfo getConfigStore(String key);

	ErrorList getAccountLookup(String key);

	RejectionItem getSyncQueue(String key);

	RecapHours getCacheEntry(String key);

	EventSink getEventSink(String key);

	ChannelBinding getChannelBinding(String key);

	AnalyticsTracker getAnalyticsTracker(String key);

	RemoteConfig getRemoteConfig(String key);

	DriverQuestion getPermissionChecker(String key);

	Localizer getLocalizer(String key);

	FeatureFlags getFeatureFlags(String key);

	/**
	 * Returns the Measurements data holder rather than a service object.
	 */
	Measurements getMetricsReporter(String key);

	/**
	 * The only lookup with a second argument; the flag goes to the implementation along with the
	 * key.
	 */
	ActivityBcLogBookBinding getSubscription(String key, boolean flag);

	RecapSignatureData getLinkResolver(String key);

	NotificationRouter getNotificationRouter(String key);

	ErrorEntryList getPaymentGateway(String key);

	MediaCodecApi getMediaCodec(String key);

	PreviousEmployerData getRepositoryRef(String key);

	SchemaRegistry getSchemaRegistry(String key);

	/**
	 * Returns a plain String rather than an object.
	 */
	String getVersionTag(String key);
}
