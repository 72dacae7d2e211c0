// Stand-in for Huawei mobile services' HuaweiApiInterface: the marker of an API client.
package com.huawei.hms.common;

public interface HuaweiApiInterface {
}
