/*
 * Response holding the inherited result code and message plus one public validateStr string, all
 * printed by toString.
 */
package com.ralmevo.bodyfatscale.moudules.https.response;

public class ValidateEmailorNicknameResponse extends BaseResponse {

    public String validateStr;

    @Override
    public String toString() {
        return "ValidateEmailorNicknameResponse{" +
            "validateStr='" + validateStr + '\'' +
            ", resultCode=" + resultCode +
            ", resultMessage='" + resultMessage + '\'' +
            '}';
    }
}
