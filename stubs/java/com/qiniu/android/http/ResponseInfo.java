// Stand-in for the Qiniu SDK's ResponseInfo: the status of one upload.
package com.qiniu.android.http;

public class ResponseInfo {

	public static final int NetworkError = -1;
	public static final int InvalidFile = -3;
	public static final int InvalidArgument = -4;
	public static final int InvalidToken = -5;

	public final int statusCode;
	/** Why the upload failed, null when it went through. */
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	@Override
	public String toString() {
		return "{ResponseInfo statusCode:" + statusCode + ", error:" + error + "}";
	}
}
