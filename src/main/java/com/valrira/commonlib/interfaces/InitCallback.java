package com.valrira.commonlib.interfaces;

/**
 * Init result: 1 done, 2 failed.
 */
public interface InitCallback {

    void result(int code);
}
