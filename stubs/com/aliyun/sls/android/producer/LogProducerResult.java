// Stand-in for the Aliyun SLS Android producer's result codes (com.aliyun.sls.android.producer.LogProducerResult).
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LOG_PRODUCER_OK,
    LOG_PRODUCER_SEND_NETWORK_ERROR,
    LOG_PRODUCER_SEND_UNAUTHORIZED,
    LOG_PRODUCER_SEND_TIME_ERROR
}
