package net.zalvovan.m.sign.impl.network;

/**
 * Receives the HTTP status and body of a SignThread request (69633 and null when it threw).
 */
public interface SignCallback extends Qihoo360Callback {
}
