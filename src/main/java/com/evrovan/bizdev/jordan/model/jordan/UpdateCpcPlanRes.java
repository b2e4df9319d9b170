/*
 * Empty response type for the plan update call.
 */
package com.evrovan.bizdev.jordan.model.jordan;

public class UpdateCpcPlanRes {
}
