package com.cydevan.beacon.ads;

/**
 * Marks a network's initializer: static initialize(config, IAdSdkInitializerListener) methods.
 */
interface IAdSdkInitializer {
}
