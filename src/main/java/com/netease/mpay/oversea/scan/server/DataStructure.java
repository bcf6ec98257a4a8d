/*
 * Carries the outcome of one background call to onPostPerform: a success flag plus either the data
 * or an error code with its ApiError.
 */
package com.netease.mpay.oversea.scan.server;

import com.netease.mpay.oversea.scan.server.modules.ApiError;

public class DataStructure {
    public static final class StInfo<T> {
        public boolean success;
        public int errCode;
        public ApiError errData;
        public T data;

        /**
         * Both setters change this instance and return it. success leaves any earlier errCode and
         * errData in place, and fail leaves data in place.
         */
        public StInfo<T> success(T data) {
            success = true;
            this.data = data;
            return this;
        }

        public StInfo<T> fail(int errCode, ApiError errData) {
            success = false;
            this.errCode = errCode;
            this.errData = errData;
            return this;
        }
    }
}
