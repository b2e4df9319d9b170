/*
 * Groups constant strings: three job status labels and two keys, one for a job id and one for work
 * progress.
 */
package com.evrovan.bizdev.jordan.common.constant;

@Deprecated
public class TaskCons {

    public static final String JOB_STAUTS_ONGOING = "正常进行"; // 正常进行

    public static final String JOB_STATUS_PAUSE = "暂停";    // 暂停

    public static final String JOB_STATUS_OUT_DATE = "超期";// 超期

    public static final String KEY_JOBID = "jobId";

    public static final String KEY_WORK_PROGRESS = "workProgress";// 工作进度
}
