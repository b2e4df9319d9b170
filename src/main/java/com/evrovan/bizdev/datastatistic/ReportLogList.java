/*
 * Wraps a list of ReportLog objects under one field named log.
 */
package com.evrovan.bizdev.datastatistic;

import java.util.List;

public class ReportLogList {
    public List<ReportLog> log;
}
