/*
 * Keeps only the resultStatus and memo entries of a raw result map. A key that is absent from the
 * map leaves its field null.
 */
package com.hskj.commonmodel.model;

import java.util.Map;

/**
 * The pay SDK's answer.
 */
public class PayResult {
    private final String resultStatus;
    private final String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
