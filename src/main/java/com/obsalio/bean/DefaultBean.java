package com.obsalio.bean;

/**
 * Payload of replies that only acknowledge a request.
 */
public class DefaultBean {
}
