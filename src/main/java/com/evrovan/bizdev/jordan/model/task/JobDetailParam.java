/*
 * Request naming the job whose detail is wanted, by jobId.
 */
package com.evrovan.bizdev.jordan.model.task;

public class JobDetailParam {

    public int jobId;
}
