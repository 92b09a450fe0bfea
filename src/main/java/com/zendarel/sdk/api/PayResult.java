/*
 * Result constants for the callbacks: SUCCESS or FAILED goes into the int resultCode, and a
 * StatusCode string goes into resultMessage. The SDK entry points show the pairing when the core
 * is not initialised: they report FAILED together with ERROR_VALIDATION.
 */
package com.zendarel.sdk.api;

/**支付结果
 * */
 public class PayResult {

    public static final int SUCCESS = 1;

    public static final int FAILED = 2;
    /**
     * <b>说明：状态码</b>
     */
    public class StatusCode {
        /**
         * Success is the string "0" and every error is a "CT" code.
         */
        public static final String SUCCESS_COMMON = "0";
        public static final String ERROR_NETWORK = "CT0003";
        public static final String ERROR_VALIDATION = "CT0002";
        public static final String ERROR_INTERNAL_SERVER = "CT0005";
        /**
         * By their names, the ENC codes belong to charging and the DEC codes to decryption.
         */
        public static final String ERROR_ENC_CHARGE_CT0011 = "CT0011";
        public static final String ERROR_ENC_CHARGE_CT0012 = "CT0012";
        public static final String ERROR_ENC_CHARGE_CT0013 = "CT0013";
        public static final String ERROR_ENC_CHARGE_CT0014 = "CT0014";
        public static final String ERROR_ENC_CHARGE_CT0015 = "CT0015";
        public static final String ERROR_ENC_CHARGE_CT0016 = "CT0016";
        public static final String ERROR_DEC_CHARGE_CT0017 = "CT0017";
        public static final String ERROR_DEC_CHARGE_CT0018 = "CT0018";
        public static final String ERROR_ENC_CHARGE_CT0019 = "CT0019";
        public static final String ERROR_ENC_CHARGE_CT0020 = "CT0020";
    }
}
