/*
 * Server endpoint URLs for the account and customer-question requests.
 */
package com.taldatec.abroad.config;

public class Contants {
    /**
     * The two question URLs are fixed absolute addresses and do not depend on BASE_URL.
     */
    public static final String GET_QUESTION_URL = "http://appi.publisher.example/union_myz2/customer/listQueryGameQuestions.php?";
    public static final String SEND_QUESTION_URL = "http://appi.publisher.example/union_myz2/customer/insertQuestionFromClient.php?";
    /**
     * BASE_URL is not final, so these concatenations run once when Contants initializes rather
     * than at compile time. If BASE_URL is still empty at that point, each URL stays just its path
     * for the rest of the process.
     */
    public static final String SEND_VERIFICATIONCODE_URL = AppEnvironment.BASE_URL + "/overseaPassport/sendVerificationCode.do?";
    public static final String REGISIT_USER_URL = AppEnvironment.BASE_URL + "/overseaPassport/registerUser.do?";
    public static final String LKACCOUNT_LOGIN_URL = AppEnvironment.BASE_URL + "/overseaPassport/login.do?";
    public static final String CHECK_VERIFICATION_URL = AppEnvironment.BASE_URL + "/overseaPassport/validateVerificationCode.do?";
    public static final String RESET_PASSWORD_URL = AppEnvironment.BASE_URL + "/overseaPassport/resetPasswordByVerificationCode.do?";
    public static final String UPDATE_PASSWORD_URL = AppEnvironment.BASE_URL + "/overseaPassport/updatePassportPwd.do?";
    public static final String GET_ACCOUNT_BY_ID = AppEnvironment.BASE_URL + "/overseaPassport/getAccountById.do?";
    public static final String TOURIST_BIND_LK_URL = AppEnvironment.BASE_URL + "/overseaPassport/bindPassportName.do?";
    public static final String TOURIST_BIND_THIRD_URL = AppEnvironment.BASE_URL + "/overseaPassport/registerRelevancePassport.do";
}
