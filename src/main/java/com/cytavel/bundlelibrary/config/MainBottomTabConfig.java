/*
 * Global, mutable static state: the current bottom tab as an int, plus string keys for five tabs.
 */
package com.cytavel.bundlelibrary.config;

public final class MainBottomTabConfig {

	public static int currentTab;

	public static String travelTab = "travel";

	public static String momentsTab = "moments";

	public static String walletTab = "wallet";

	public static String meTab = "me";

	public static String driverTab = "driver";

}
