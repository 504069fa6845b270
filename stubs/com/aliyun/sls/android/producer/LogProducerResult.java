// Stand-in for the Aliyun SLS Android producer's result codes (com.aliyun.sls.android.producer.LogProducerResult).
package com.aliyun.sls.android.producer;

/**
 * Only one constant here; the SDK's enum also has LOG_PRODUCER_OK and other result codes.
 */
public enum LogProducerResult {
    LOG_PRODUCER_SEND_UNAUTHORIZED
}
