/*
 * Request type with no fields; the call sends no arguments.
 */
package com.evrovan.bizdev.jordan.model.jordan;

public class GetOffsetParam {
}
