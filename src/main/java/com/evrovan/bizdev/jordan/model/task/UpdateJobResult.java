/*
 * Empty result type for a job update; it has no fields.
 */
package com.evrovan.bizdev.jordan.model.task;

public class UpdateJobResult {

}
