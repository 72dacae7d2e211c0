// Stand-in for Huawei in-app purchases' IsEnvReadyResult: the billing environment is usable.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
