/*
 * Full detail of one job: the fields of a create request, plus time and work progress, next check
 * date, creator name, related job name, milestones and user lists.
 */
package com.evrovan.bizdev.jordan.model.task;

import java.util.List;

public class JobDetailResult {

    public String workProgress;
    public Integer relateJobId;
    public String endDate;
    public String relateJobName;
    public Integer ifKey;
    public Integer jobId;
    public Integer checkCycle;
    public String nextCheckDate;
    public String startDate;
    public String jobDesc;
    public String jobName;
    public String jobTarget;
    public String timeProgress;
    public String createUserName;
    public List<Milestone> milestones;
    public List<JobUser> followUsers;
    public List<JobUser> partUsers;

    /**
     * One milestone entry with phase status, check time and the checking user's email and name.
     */
    public static class Milestone {
        public String milestone;
        public String phaseStatus;
        public String checkTime;
        public String checkUserEmail;
        public String checkUserName;
    }

    public static class JobUser {
        public String email;
        public String name;
    }
}
