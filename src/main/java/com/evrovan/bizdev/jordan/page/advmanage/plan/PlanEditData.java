/*
 * A single process-wide store that passes plan items and batch data between screens by string key:
 * the list screen stores an item under a timestamp and sends only that key. The getters never
 * return null, because a blank or unknown key yields a new empty object. Both maps are plain
 * HashMaps, and entries remain until they are overwritten.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan;

import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanResV2;
import com.evrovan.bizdev.jordan.page.advmanage.plan.batch.PlanBatchData;
import com.evrovan.bizdev.jordan.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class PlanEditData {

    private final Map<String, GetAllCpcPlanResV2.CpcPlanItem> detailDB = new HashMap<>();
    private final Map<String, PlanBatchData> batchDB = new HashMap<>();

    private PlanEditData() {}

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, with thread
     * safety coming from class initialization.
     */
    private static class HOLDER {
        private static final PlanEditData INSTANCE = new PlanEditData();
    }

    public static PlanEditData getInstance() {
        return HOLDER.INSTANCE;
    }


    public GetAllCpcPlanResV2.CpcPlanItem getDetailData(String stamp) {
        // The empty object returned for a missing key is not stored, so changes to it are lost.
        if(StringUtils.isEmpty(stamp)) {
            return new GetAllCpcPlanResV2.CpcPlanItem();
        }
        GetAllCpcPlanResV2.CpcPlanItem data = detailDB.get(stamp);
        if(data == null) {
            data = new GetAllCpcPlanResV2.CpcPlanItem();
        }

        return data;
    }

    public PlanBatchData getBatchData(String stamp) {
        if(StringUtils.isEmpty(stamp)) {
            return new PlanBatchData();
        }

        PlanBatchData data = batchDB.get(stamp);
        if(data == null) {
            data = new PlanBatchData();
        }

        return data;
    }

    public void putDetailData(String stamp, GetAllCpcPlanResV2.CpcPlanItem data) {
        // Putting data under an existing key replaces the earlier entry.
        detailDB.put(stamp, data);
    }

    public void putBatchData(String stamp, PlanBatchData data) {
        batchDB.put(stamp, data);
    }
}
