package com.evrovan.bizdev.jordan.model.jordan.creative;

import java.util.List;
import java.util.Objects;

public class GetIdeaListRes {

    public List<CpcIdeaDetail> cpcIdeaList;
    public int total;

    /**
     * Two details are equal only when both carry a cpcIdea with the same cpcIdeaId. Titles and the
     * shadow are ignored, so ids 7 and 7 match even with different text.
     */
    public static class CpcIdeaDetail {

        public CpcIdea cpcIdea;
        public CpcIdeaShadow cpcIdeaShadow;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (obj instanceof CpcIdeaDetail) {
                CpcIdea one = ((CpcIdeaDetail) obj).cpcIdea;
                // If either side has no cpcIdea, the result is false unless it is the same object.
                if (one != null) {
                    if (cpcIdea != null) {
                        return one.cpcIdeaId == cpcIdea.cpcIdeaId;
                    }
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            // consistent with equals, which compares by idea id
            return cpcIdea == null ? 0 : Objects.hash(cpcIdea.cpcIdeaId);
        }

        /***
         * to copy some members from param
         * @param one source
         */
        public void copyFromDetailItem(GetIdeaDetailRes one) {
            // A null source leaves this detail unchanged.
            if (one == null) {
                return;
            }

            // Copies id, status and ispause into cpcIdea, creating it if absent. Text, URLs and
            // cost figures already held are kept. A null source part keeps
            // the current one.
            if (one.cpcIdea != null) {
                if (cpcIdea == null) {
                    cpcIdea = new CpcIdea();
                }
                cpcIdea.cpcIdeaId = one.cpcIdea.cpcIdeaId;
                cpcIdea.status = one.cpcIdea.status;
                cpcIdea.ispause = one.cpcIdea.ispause;
            }

            if (one.cpcIdeaShadow != null) {
                // Copies status and ispause into cpcIdeaShadow, creating it if absent.
                if (cpcIdeaShadow == null) {
                    cpcIdeaShadow = new CpcIdeaShadow();
                }
                cpcIdeaShadow.status = one.cpcIdeaShadow.status;
                cpcIdeaShadow.ispause = one.cpcIdeaShadow.ispause;
            }
        }

    }

    /**
     * List-view idea. It lacks the refuse-reason fields of GetIdeaDetailRes.CpcIdea, so the two
     * types are not interchangeable.
     */
    public static class CpcIdea {

        public String title;
        public String describe;
        public String showurl;
        public String visiturl;
        public String seconddesc;
        public String mobileShowUrl;
        public String mobileVisitUrl;
        public long cpcIdeaId;
        public long planId;
        public long groupId;
        public int status;
        public String planName;
        public String groupName;
        public int ispause;
        public double cost;
        public int click;
        public double acp;
    }

    public static class CpcIdeaShadow {

        public String title;
        public String describe;
        public String showurl;
        public String visiturl;
        public String seconddesc;
        public String mobileShowUrl;
        public String mobileVisitUrl;
        public long cpcIdeaId;
        public int status;
        public String ideaRefuseReason;
        public int ispause;
    }

}
