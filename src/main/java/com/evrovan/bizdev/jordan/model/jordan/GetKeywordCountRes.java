/*
 * Response holding one keyword count, zero when the field is unset.
 */
package com.evrovan.bizdev.jordan.model.jordan;

public class GetKeywordCountRes {

    public int count;
}
