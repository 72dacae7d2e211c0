// Stand-in for Huawei ID's AuthHuaweiId: the account a game client is made for. The stand-in game
// service knows no account, so it holds nothing.
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
}
