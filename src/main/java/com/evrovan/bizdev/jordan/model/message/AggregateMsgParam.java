/*
 * Empty request type for the aggregated message query; it has no fields.
 */
package com.evrovan.bizdev.jordan.model.message;

public class AggregateMsgParam {

}
