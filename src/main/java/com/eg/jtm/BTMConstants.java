package com.eg.jtm;

/**
 * Paths of the APM ini files, to be appended to the install folder.
 */
public class BTMConstants {

	public static final String APM_DISCOVERY_FILEPATH = "/agent/config/eg_apmdiscovery.ini";
	public static final String AGENT_APM_FILEPATH = "/agent/config/eg_apm.ini";
	public static final String APM_DISCOVERY_CLEANUP = "/agent/config/eg_apmdiscovery_cleanup.ini";
}
