package com.evrovan.bizdev.jordan.api.planapi;

import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.crmnetwork.JordanResponse;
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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 计划、推广组、关键词、创意、否定词接口
 */
public interface CpcPlanApiServiceV2 {

    /**
     * 获取计划列表
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/cpcplan/cpcPlanList")
    Call<JordanResponse<GetAllCpcPlanResV2>> cpcPlanList(@Body JordanParam<GetAllCpcPlanParamV2> param);

    /**
     * 获取计划详情
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/cpcplan/getCpcPlanByCpcPlanId")
    Call<JordanResponse<GetCpcPlanResV2>> getCpcPlanByCpcPlanId(@Body JordanParam<GetCpcPlanParamV2> param);

    /**
     * 更新计划
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/cpcplan/updateCpcPlan")
    Call<JordanResponse<UpdateCpcPlanRes>> updateCpcPlan(@Body JordanParam<UpdateCpcPlanParam> param);

    /**
     * 获取推广组列表
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/cpcgroup/getCpcGroupList")
    Call<JordanResponse<GetGroupListRes>> getCpcGroupList(@Body JordanParam<GetGroupListParam> param);

    /**
     * 获取推广组详情
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/cpcgroup/getCpcGroupDetail")
    Call<JordanResponse<GetGroupDetailRes>> getCpcGroupDetail(@Body JordanParam<GetGroupDetailParam> param);

    /**
     * 更新推广组
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/cpcgroup/updateCpcGroup")
    Call<JordanResponse<UpdateGroupRes>> updateCpcGroup(@Body JordanParam<UpdateGroupParam> param);

    /**
     * 获取关键词列表
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/cpc/getCpcKeywordList")
    Call<JordanResponse<GetKeywordListRes>> getCpcKeywordList(@Body JordanParam<GetKeywordListParam> param);

    /**
     * 获取关键词详情
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/cpc/getCpcKeywordDetail")
    Call<JordanResponse<GetKeywordDetailRes>> getCpcKeywordDetail(@Body JordanParam<GetKeywordDetailParam> param);

    /**
     * 更新关键词
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/cpc/updateCpcKeyword")
    Call<JordanResponse<UpdateKeywordRes>> updateCpcKeyword(@Body JordanParam<UpdateKeywordParam> param);

    /**
     * 更新关键词匹配方式
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/cpc/updateKeywordMatch")
    Call<JordanResponse<UpdateMatchRes>> updateKeywordMatch(@Body JordanParam<UpdateMatchParam> param);

    /**
     * 获取关键词总数
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/cpc/getKeywordCount")
    Call<JordanResponse<GetKeywordCountRes>> getKeywordCount(@Body JordanParam<GetKeywordCountParam> param);

    /**
     * 获取创意列表
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/idea/getIdeaList")
    Call<JordanResponse<GetIdeaListRes>> getIdeaList(@Body JordanParam<GetIdeaListParam> param);

    /**
     * 获取创意详情
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/idea/getIdeaDetail")
    Call<JordanResponse<GetIdeaDetailRes>> getIdeaDetail(@Body JordanParam<GetIdeaDetailParam> param);

    /**
     * 更新创意
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/idea/updateIdea")
    Call<JordanResponse<UpdateIdeaRes>> updateIdea(@Body JordanParam<UpdateIdeaParam> param);

    /**
     * 获取计划否定词
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/negative/getPlanDenyWord")
    Call<JordanResponse<GetPlanDenyWordRes>> getPlanDenyWord(@Body JordanParam<GetPlanDenyWordParam> param);

    /**
     * 更新计划否定词
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/negative/updatePlanDenyWord")
    Call<JordanResponse<UpdatePlanDenyWordRes>> updatePlanDenyWord(@Body JordanParam<UpdatePlanDenyWordParam> param);

    /**
     * 获取推广组否定词
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/negative/getGroupDenyWord")
    Call<JordanResponse<GetGroupDenyWordRes>> getGroupDenyWord(@Body JordanParam<GetGroupDenyWordParam> param);

    /**
     * 更新推广组否定词
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/negative/updateGroupDenyWord")
    Call<JordanResponse<UpGroupDenyWordRes>> updateGroupDenyWord(@Body JordanParam<UpGroupDenyWordParam> param);
}
