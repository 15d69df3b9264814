package com.aldatix.pocketalk.android.util;

/**
 * Data is held as Object whatever T is, so callers cast what getData() returns.
 */
public class DataState<T> {

    //DataState Variables Constant values of Loading, Success and Error
    public enum Status {LOADING, SUCCESS, ERROR};

    //Variable to hold the data
    private final Object data;

    private final Status status;

    //Variable to hold the error code
    private final int errorCode;

    /**
     * errorCode is 0 for loading and success. data is null for loading and error.
     */
    private DataState(Object data, Status status, int errorCode) {
        this.data = data;
        this.status = status;
       this.errorCode = errorCode;
    }

    //Creates the instance for DataState to update the Loading state
    public static DataState loading() {
       return new DataState(null, Status.LOADING, 0);
    }

    //Creates the instance for DataState to update the Success state
    public static DataState success(Object data) {
        return new DataState(data, Status.SUCCESS, 0);
    }

    //Creates the instance for DataState to update the Error state
    public static DataState error(int errorCode) {
        return new DataState(null, Status.ERROR, errorCode);
    }

    public Object getData() {
        return data;
    }

    public Status getStatus() {
        return status;
    }

}
