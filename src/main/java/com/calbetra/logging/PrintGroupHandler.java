package com.calbetra.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mixin that gives every implementing class the logger of its own class.
 */
public interface PrintGroupHandler {

	default Logger getLogger() {
		// getClass() is the runtime class, so each subclass logs under its own name.
		return LoggerFactory.getLogger(getClass());
	}
}
