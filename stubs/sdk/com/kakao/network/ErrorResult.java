// Stand-in for the Kakao SDK (sign-in service, not rebuilt): the error a request ended with.
package com.kakao.network;

public class ErrorResult {

    private final String errorMessage;

    public ErrorResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
