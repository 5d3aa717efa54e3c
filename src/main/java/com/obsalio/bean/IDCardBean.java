package com.obsalio.bean;

/**
 * Payload of the ID card binding reply.
 */
public class IDCardBean {
}
