/*
 * Response holding one idea record and its shadow, both nested types serializable along with the
 * outer object. The idea part carries text, desktop and mobile URLs, plan and group ids and names,
 * status, pause flag and cost, click and acp figures; the shadow repeats the text, URLs, id,
 * status and pause flag without plan, group or figures.
 */
package com.evrovan.bizdev.jordan.model.jordan.creative;

import java.io.Serializable;

public class GetIdeaDetailRes implements Serializable {

    public CpcIdea cpcIdea;
    public CpcIdeaShadow cpcIdeaShadow;

    public static class CpcIdea implements Serializable {
        public String title;
        public String describe;
        public String showurl;
        public String visiturl;
        public String seconddesc;
        public String mobileUrlRefuseReason;
        public String mobileShowUrl;
        public String mobileVisitUrl;
        public long cpcIdeaId;
        public long planId;
        public long groupId;
        public int status;
        public String ideaRefuseReason;
        public String planName;
        public String groupName;
        public int ispause;

        public double cost;
        public int click;
        public double acp;
    }

    public static class CpcIdeaShadow implements Serializable {
        public String title;
        public String describe;
        public String showurl;
        public String visiturl;
        public String seconddesc;
        public String mobileUrlRefuseReason;
        public String mobileShowUrl;
        public String mobileVisitUrl;
        public long cpcIdeaId;
        public int status;
        public String ideaRefuseReason;
        public int ispause;
    }
}
