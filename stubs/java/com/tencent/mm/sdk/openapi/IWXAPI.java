// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.IWXAPI), the link to the WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Hands the request to WeChat; false when it could not be sent. */
	boolean sendReq(PayReq req);
}
