package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPResult;

/**
 * Receives the answer of an asynchronous SDK request on the UI thread.
 */
public interface HSPResHandler {
	void onReceive(Object userdata, HSPResult result, byte[] recData);
}
