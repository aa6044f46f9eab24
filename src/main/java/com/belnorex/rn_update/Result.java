/*
 * Server reply envelope; the response converter reads status and message to reject non-zero
 * replies.
 */
package com.belnorex.rn_update;

/**
 * 服务器通用返回结构，如：Result<BankInfo>
 * status为0表示成功，其他值时message为错误信息
 */
public class Result<T> {
    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
