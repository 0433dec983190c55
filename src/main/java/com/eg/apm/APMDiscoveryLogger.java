package com.eg.apm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The logger of the APM discovery.
 */
public class APMDiscoveryLogger {

	public static Logger discoveryLogger = LoggerFactory.getLogger("APMDiscovery");
}
