/* Stand-in for the Pangle ad SDK's ad request; only the code id and user id are kept. */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId;
    String userID;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setUserID(String userID) {
            slot.userID = userID;
            return this;
        }

        /**
         * Image size, deep link, ad count and orientation are dropped here, whereas Pangle's
         * builder keeps them in the request.
         */
        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
