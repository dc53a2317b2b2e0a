package com.sytenex.utils.constants;

public class Constants {
	/** Prefix of the Adobe app-state name, followed by StatsManage.NameApp. */
	public static final String NameApp = "APP_";
}
