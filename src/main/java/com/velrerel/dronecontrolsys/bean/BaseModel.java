/*
 * Common result envelope with a message, an extra result string and a success flag, where Success
 * reads false until it is set. Each field is public and also has its own getter and setter.
 */
package com.velrerel.dronecontrolsys.bean;

public class BaseModel {
    public String Msg;
    public String ResultExt;
    /**
     * Defaults to false, so an instance whose flag was never filled in reads as a failure through
     * isSuccess().
     */
    public boolean Success;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getResultExt() {
        return ResultExt;
    }

    public void setResultExt(String resultExt) {
        ResultExt = resultExt;
    }

}
