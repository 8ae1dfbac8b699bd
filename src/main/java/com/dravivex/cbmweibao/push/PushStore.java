package com.dravivex.cbmweibao.push;

/**
 * The push service's store; it holds nothing open, so closing it does nothing.
 */
class PushStore {

	void close() {
	}
}
