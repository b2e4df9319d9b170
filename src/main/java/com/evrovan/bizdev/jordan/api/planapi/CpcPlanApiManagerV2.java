/*
 * Exposes the plan, group, keyword, idea and negative-word endpoints of CpcPlanApiServiceV2 as
 * blocking calls. Each method takes a JordanParam, builds the matching Retrofit call, executes it
 * on the calling thread and returns what CoroutineNetworkKt.checkJordanResponse makes of the
 * response. Exceptions from execute or from that check go to the caller unhandled. The service is
 * built once from AppConfig's base URL, when CommonApiManager constructs this class, and all
 * methods share it.
 */
package com.evrovan.bizdev.jordan.api.planapi;

import com.evrovan.bizdev.crmnetwork.CoroutineNetworkKt;
import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.crmnetwork.JordanResponse;
import com.evrovan.bizdev.crmnetwork.RetrofitManager;
import com.evrovan.bizdev.jordan.api.ApiProvider;
import com.evrovan.bizdev.jordan.common.AppConfig;
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanParamV2;
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanResV2;
import com.evrovan.bizdev.jordan.model.jordan.GetCpcPlanParamV2;
import com.evrovan.bizdev.jordan.model.jordan.GetCpcPlanResV2;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupDenyWordParam;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupDenyWordRes;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupDetailParam;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupDetailRes;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupListParam;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupListRes;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordCountParam;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordCountRes;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordDetailParam;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordDetailRes;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordListParam;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordListRes;
import com.evrovan.bizdev.jordan.model.jordan.GetPlanDenyWordParam;
import com.evrovan.bizdev.jordan.model.jordan.GetPlanDenyWordRes;
import com.evrovan.bizdev.jordan.model.jordan.UpGroupDenyWordParam;
import com.evrovan.bizdev.jordan.model.jordan.UpGroupDenyWordRes;
import com.evrovan.bizdev.jordan.model.jordan.UpdateCpcPlanParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdateCpcPlanRes;
import com.evrovan.bizdev.jordan.model.jordan.UpdateGroupParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdateGroupRes;
import com.evrovan.bizdev.jordan.model.jordan.UpdateKeywordParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdateKeywordRes;
import com.evrovan.bizdev.jordan.model.jordan.UpdateMatchParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdateMatchRes;
import com.evrovan.bizdev.jordan.model.jordan.UpdatePlanDenyWordParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdatePlanDenyWordRes;
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaDetailParam;
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaDetailRes;
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaListParam;
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaListRes;
import com.evrovan.bizdev.jordan.model.jordan.creative.UpdateIdeaParam;
import com.evrovan.bizdev.jordan.model.jordan.creative.UpdateIdeaRes;

/**
 * 计划、推广组、关键词、创意、否定词接口管理，通过 CommonApiManager.getProvider 获取。方法均为同步调用，需在 IO 线程执行。
 */
public class CpcPlanApiManagerV2 implements ApiProvider<CpcPlanApiServiceV2> {

    /**
     * Volatile so that a service assigned on one thread is seen by other threads.
     */
    private volatile CpcPlanApiServiceV2 mApiService = null;

    /**
     * Eager creation fixes the base URL at construction time.
     */
    public CpcPlanApiManagerV2() {
        getService();
    }

    @Override
    public CpcPlanApiServiceV2 getService() {
        // Once the service exists it is returned as is, so later base URL changes in AppConfig are
        // not used by this instance.
        if (mApiService == null) {
            mApiService = RetrofitManager.getRetrofit(AppConfig.getInstance().getBaseUrl()).create(CpcPlanApiServiceV2.class);
        }
        return mApiService;
    }

    /**
     * Posts to /api/v2/cpcplan/cpcPlanList; paging and filters travel inside the param.
     */
    public JordanResponse<GetAllCpcPlanResV2> cpcPlanList(JordanParam<GetAllCpcPlanParamV2> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().cpcPlanList(param).execute());
    }

    /**
     * Fetches one plan, selected by the plan id inside the param.
     */
    public JordanResponse<GetCpcPlanResV2> getCpcPlanByCpcPlanId(JordanParam<GetCpcPlanParamV2> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().getCpcPlanByCpcPlanId(param).execute());
    }

    /**
     * Sends the plan changes and returns the checked update response.
     */
    public JordanResponse<UpdateCpcPlanRes> updateCpcPlan(JordanParam<UpdateCpcPlanParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().updateCpcPlan(param).execute());
    }

    /**
     * Lists promotion groups through /api/v2/cpcgroup/getCpcGroupList.
     */
    public JordanResponse<GetGroupListRes> getCpcGroupList(JordanParam<GetGroupListParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().getCpcGroupList(param).execute());
    }

    /**
     * Fetches one promotion group's detail.
     */
    public JordanResponse<GetGroupDetailRes> getCpcGroupDetail(JordanParam<GetGroupDetailParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().getCpcGroupDetail(param).execute());
    }

    /**
     * Sends the promotion group changes and returns the checked response.
     */
    public JordanResponse<UpdateGroupRes> updateCpcGroup(JordanParam<UpdateGroupParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().updateCpcGroup(param).execute());
    }

    /**
     * Lists keywords through /api/v2/cpc/getCpcKeywordList.
     */
    public JordanResponse<GetKeywordListRes> getCpcKeywordList(JordanParam<GetKeywordListParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().getCpcKeywordList(param).execute());
    }

    /**
     * Fetches one keyword's detail.
     */
    public JordanResponse<GetKeywordDetailRes> getCpcKeywordDetail(JordanParam<GetKeywordDetailParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().getCpcKeywordDetail(param).execute());
    }

    /**
     * Sends keyword changes; match type has its own call below.
     */
    public JordanResponse<UpdateKeywordRes> updateCpcKeyword(JordanParam<UpdateKeywordParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().updateCpcKeyword(param).execute());
    }

    /**
     * Changes only the match type of keywords, through updateKeywordMatch.
     */
    public JordanResponse<UpdateMatchRes> updateKeywordMatch(JordanParam<UpdateMatchParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().updateKeywordMatch(param).execute());
    }

    /**
     * Returns the keyword total for the scope given in the param.
     */
    public JordanResponse<GetKeywordCountRes> getKeywordCount(JordanParam<GetKeywordCountParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().getKeywordCount(param).execute());
    }

    /**
     * Lists ideas (creatives) through /api/v2/idea/getIdeaList.
     */
    public JordanResponse<GetIdeaListRes> getIdeaList(JordanParam<GetIdeaListParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().getIdeaList(param).execute());
    }

    /**
     * Fetches one idea's detail.
     */
    public JordanResponse<GetIdeaDetailRes> getIdeaDetail(JordanParam<GetIdeaDetailParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().getIdeaDetail(param).execute());
    }

    /**
     * Sends the idea changes and returns the checked response.
     */
    public JordanResponse<UpdateIdeaRes> updateIdea(JordanParam<UpdateIdeaParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().updateIdea(param).execute());
    }

    /**
     * Reads the negative words set on a plan.
     */
    public JordanResponse<GetPlanDenyWordRes> getPlanDenyWord(JordanParam<GetPlanDenyWordParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().getPlanDenyWord(param).execute());
    }

    /**
     * Writes a plan's negative words through /api/v2/negative/updatePlanDenyWord.
     */
    public JordanResponse<UpdatePlanDenyWordRes> updatePlanDenyWord(JordanParam<UpdatePlanDenyWordParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().updatePlanDenyWord(param).execute());
    }

    /**
     * Reads the negative words set on a promotion group.
     */
    public JordanResponse<GetGroupDenyWordRes> getGroupDenyWord(JordanParam<GetGroupDenyWordParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().getGroupDenyWord(param).execute());
    }

    /**
     * Writes a group's negative words; the param type is UpGroupDenyWordParam and the service
     * method is updateGroupDenyWord.
     */
    public JordanResponse<UpGroupDenyWordRes> updateGroupDenyWord(JordanParam<UpGroupDenyWordParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().updateGroupDenyWord(param).execute());
    }
}
