package com.dravivex.push;

/**
 * The push service's connection log; it holds nothing open, so closing it does nothing.
 */
class ConnectionLog {

	void close() {
	}
}
