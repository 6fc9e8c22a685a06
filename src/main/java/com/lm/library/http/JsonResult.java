/*
 * Both field sets sit side by side with getters and setters. When unset, the ints read 0 and the
 * others null, so a code of 0 cannot tell a missing field from a real 0 reply.
 */
package com.lm.library.http;

/**
 * Reply envelope: {"code","msg","data"}; older endpoints answer {"status","message","result"}.
 */
public class JsonResult {
    private int status;
    private String message;
    /**
     * The result and data fields are typed Object, so their shape is known only to the caller,
     * which must cast or convert them.
     */
    private Object result;
    private int code;
    private String msg;
    private Object data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
