/*
 * Response holding the result code and message inherited from BaseResponse plus an untyped
 * originalParameters value and an originalRequestUri string.
 */
package com.ralmevo.bodyfatscale.moudules.https.response;

public class OriginalParametersResponse extends BaseResponse {
    /**
     * Fields are public, so callers may read them directly as well as through the getters;
     * LoadData2Service likewise reads the inherited resultCode and resultMessage directly.
     */
    public Object originalParameters;
    public String originalRequestUri;

    public Object getOriginalParameters() {
        return originalParameters;
    }

    public void setOriginalParameters(Object originalParameters) {
        this.originalParameters = originalParameters;
    }

    public String getOriginalRequestUri() {
        return originalRequestUri;
    }

    public void setOriginalRequestUri(String originalRequestUri) {
        this.originalRequestUri = originalRequestUri;
    }

    @Override
    public String toString() {
        return "OriginalParametersResponse{" +
            "originalParameters=" + originalParameters +
            ", originalRequestUri='" + originalRequestUri + '\'' +
            ", resultCode=" + resultCode +
            ", resultMessage='" + resultMessage + '\'' +
            '}';
    }

}
