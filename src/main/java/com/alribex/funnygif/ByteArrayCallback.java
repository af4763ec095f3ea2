/*
 * Receives a byte array; ByteArrayHandler calls it with the payload of a handler message.
 */
package com.alribex.funnygif;

public interface ByteArrayCallback {
	public void onBytes(byte[] bytes);
}
