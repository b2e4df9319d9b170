/*
 * Request setting the status of the job named by jobId.
 */
package com.evrovan.bizdev.jordan.model.task;

public class UpdateStatusParam {

    public Integer jobId;
    public Integer jobStatus;
}
