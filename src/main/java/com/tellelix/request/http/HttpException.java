package com.tellelix.request.http;

/**
 * The server could not be reached or did not answer. The message is meant for the player.
 */
public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super("网络连接失败，请检查网络后重试", cause);
    }
}
