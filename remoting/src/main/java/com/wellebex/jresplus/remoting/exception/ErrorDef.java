/*
 * Holds the string error codes for the remoting exceptions: "-1" for unknown failures, and "256",
 * "257" and "258" counting up from REMOTING_ERROR.
 */
package com.wellebex.jresplus.remoting.exception;

public class ErrorDef {

    public final static String ERR_UNKNOWN = "-1";
    private final static int REMOTING_ERROR = 256;
    public final static String ERR_NO_SERVICE_DEF = String.valueOf(REMOTING_ERROR);
    public final static String ERR_TYPE_PARSE = String.valueOf(REMOTING_ERROR + 1);
    public final static String ERR_PARAM_EN_DE_CODE = String.valueOf(REMOTING_ERROR + 2);
}
